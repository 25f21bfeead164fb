package com.velsania.kids.shakers;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int left = 2130771993;
        public static int reduce_size = 2130771994;
        public static int regain_size = 2130771995;
        public static int right = 2130771996;
        public static int rotate_image = 2130771997;
        public static int shake = 2130771998;
        public static int zoom_in_out = 2130771999;
    }

    public static final class attr {
        private attr() {}

        public static int metaButtonBarButtonStyle = 2130903388;
        public static int metaButtonBarStyle = 2130903389;
    }

    public static final class color {
        private color() {}

        public static int black_overlay = 2131034145;
        public static int colorAccent = 2131034158;
        public static int colorPrimary = 2131034159;
        public static int colorPrimaryDark = 2131034160;
        public static int ic_launcher_background = 2131034182;
    }

    public static final class drawable {
        private drawable() {}

        public static int ad_icon = 2131165263;
        public static int animals_logo = 2131165266;
        public static int baby = 2131165267;
        public static int babytoy = 2131165268;
        public static int back_0 = 2131165269;
        public static int back_1 = 2131165270;
        public static int back_10 = 2131165271;
        public static int back_11 = 2131165272;
        public static int back_12 = 2131165273;
        public static int back_13 = 2131165274;
        public static int back_14 = 2131165275;
        public static int back_15 = 2131165276;
        public static int back_16 = 2131165277;
        public static int back_2 = 2131165278;
        public static int back_3 = 2131165279;
        public static int back_4 = 2131165280;
        public static int back_5 = 2131165281;
        public static int back_6 = 2131165282;
        public static int back_7 = 2131165283;
        public static int back_8 = 2131165284;
        public static int back_9 = 2131165285;
        public static int bck_change_ico = 2131165286;
        public static int bell = 2131165287;
        public static int btn_animals = 2131165288;
        public static int btn_animals_1 = 2131165289;
        public static int btn_g = 2131165294;
        public static int castanet = 2131165299;
        public static int castanet_1_small = 2131165300;
        public static int cat = 2131165301;
        public static int chick = 2131165302;
        public static int claves = 2131165303;
        public static int claves_2 = 2131165304;
        public static int close_btn = 2131165305;
        public static int cow = 2131165325;
        public static int custom_progress = 2131165326;
        public static int dog = 2131165327;
        public static int down = 2131165328;
        public static int duck = 2131165329;
        public static int egg = 2131165330;
        public static int egg_1 = 2131165331;
        public static int ghunghroo = 2131165332;
        public static int goat = 2131165333;
        public static int guiro = 2131165336;
        public static int horse = 2131165337;
        public static int ic_close = 2131165338;
        public static int ic_launcher_background = 2131165339;
        public static int ic_play = 2131165340;
        public static int ic_plus = 2131165341;
        public static int ic_share = 2131165342;
        public static int layout_shape_menu = 2131165343;
        public static int layout_shape_popup = 2131165344;
        public static int maraca = 2131165345;
        public static int maraca_2 = 2131165346;
        public static int maraca_3 = 2131165347;
        public static int maraca_4 = 2131165348;
        public static int next = 2131165349;
        public static int pig = 2131165362;
        public static int prev = 2131165363;
        public static int rate = 2131165364;
        public static int rattle = 2131165365;
        public static int rooster = 2131165366;
        public static int sheep = 2131165367;
        public static int taddy = 2131165368;
        public static int tambourine = 2131165369;
        public static int tambourine_1 = 2131165370;
        public static int vibrate_background = 2131165374;
    }

    public static final class id {
        private id() {}

        public static int Ad1 = 2131230721;
        public static int AnimalAd = 2131230722;
        public static int activity_fullscreen = 2131230788;
        public static int adView = 2131230789;
        public static int ad_reward = 2131230790;
        public static int animalLayout = 2131230798;
        public static int animals = 2131230799;
        public static int animalsRelativeMotionLayout = 2131230800;
        public static int backChange = 2131230811;
        public static int changeMenu = 2131230837;
        public static int changeMenuLeft = 2131230838;
        public static int changeMenuRight = 2131230839;
        public static int close = 2131230844;
        public static int countDownTimer = 2131230852;
        public static int down = 2131230870;
        public static int next = 2131230933;
        public static int no = 2131230934;
        public static int pass = 2131230950;
        public static int passCodeLayout = 2131230951;
        public static int passCodeText = 2131230952;
        public static int prev = 2131230958;
        public static int rate = 2131230962;
        public static int relativelayoutbottom = 2131230965;
        public static int relativelayouttop = 2131230966;
        public static int share = 2131230987;
        public static int top_menu = 2131231043;
        public static int toy = 2131231044;
        public static int toyLayout = 2131231045;
        public static int yes = 2131231069;
    }

    public static final class layout {
        private layout() {}

        public static int layout_shaker = 2131427360;
        public static int layout_top_menu = 2131427361;
        public static int popupwindow = 2131427368;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_background = 2131492865;
        public static int ic_launcher_foreground = 2131492866;
        public static int ic_launcher_round = 2131492867;
    }

    public static final class raw {
        private raw() {}

        public static int baby_click = 2131558400;
        public static int baby_shake = 2131558401;
        public static int bell_click = 2131558402;
        public static int bell_shake = 2131558403;
        public static int castanet_click = 2131558404;
        public static int castanet_shake = 2131558405;
        public static int cat = 2131558406;
        public static int chick = 2131558407;
        public static int claves_click = 2131558408;
        public static int claves_shake = 2131558409;
        public static int cow = 2131558410;
        public static int dog = 2131558411;
        public static int duck = 2131558412;
        public static int duck_click = 2131558413;
        public static int duck_shake = 2131558414;
        public static int egg_click = 2131558415;
        public static int egg_shake = 2131558416;
        public static int ghunghroo_click = 2131558417;
        public static int ghunghroo_shake = 2131558418;
        public static int goat = 2131558419;
        public static int guiro_click = 2131558420;
        public static int guiro_shake = 2131558421;
        public static int horse = 2131558422;
        public static int maraca_click = 2131558423;
        public static int maraca_shake = 2131558424;
        public static int pig = 2131558425;
        public static int rattle_click = 2131558426;
        public static int rattle_shake = 2131558427;
        public static int rooster = 2131558428;
        public static int sheep = 2131558429;
        public static int tambourine_click = 2131558430;
        public static int tambourine_shake = 2131558431;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131623964;
        public static int banner_ad = 2131623965;
        public static int banner_ad_popup = 2131623966;
        public static int exit = 2131623986;
        public static int interstitial_video = 2131623990;
        public static int rewarded_video = 2131624004;
        public static int rewarded_video_1 = 2131624005;
        public static int rewarded_video_2 = 2131624006;
        public static int rewarded_video_animals = 2131624007;
        public static int rewarded_video_animals_1 = 2131624008;
        public static int rewarded_video_animals_2 = 2131624009;
        public static int rewarded_video_animals_extra = 2131624010;
        public static int rewarded_video_extra = 2131624011;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131689477;
        public static int AppTheme_customTheme = 2131689478;
        public static int ButtonText = 2131689635;
        public static int ButtonText_land = 2131689636;
        public static int CodeFont = 2131689637;
        public static int CodeFontTab = 2131689638;
        public static int FullscreenActionBarStyle = 2131689639;
        public static int FullscreenTheme = 2131689640;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ButtonBarContainerTheme = { 2130903388, 2130903389 };
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
    }
}
