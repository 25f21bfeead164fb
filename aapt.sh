#!/bin/bash
# Build step (run by Maven): links the app's resources and those of its AARs with Debian's aapt into
# target/resources.ap_, writes the libraries' R classes, puts the AARs' classes on the class path,
# and points Robolectric at the manifest and the resource apk.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
packages=
for aar in "$t"/aar/*.aar; do
    d=$t/aar-res/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt1 refuses <id name="..."/> in values; the same id as an item it takes.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res+=(-S "$d/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" \
    -J "$t/generated-sources/r" --extra-packages "${packages#:}"
# The committed R.java is the app's R.
rm -r "$t/generated-sources/r/com/velsania"
# R.java has anim as type 1, but aapt1 keeps type 1 for attr: public.xml puts anim at 2, and here
# types 1 and 2 trade places in the resource table, in every compiled XML and in the libraries' R.
find "$t/generated-sources/r" -name R.java -exec sed -i 's/0x7f01/0x7fXX/g; s/0x7f02/0x7f01/g; s/0x7fXX/0x7f02/g' {} +
python3 - "$t/resources.ap_" <<'PY'
import struct, sys, zipfile
def swap(data):
    words = list(struct.unpack('<%dI' % (len(data) // 4), data[:len(data) // 4 * 4]))
    for i, w in enumerate(words):
        if w >> 16 in (0x7f01, 0x7f02):
            words[i] = w ^ 0x30000
    return bytearray(struct.pack('<%dI' % len(words), *words) + data[len(words) * 4:])
apk = zipfile.ZipFile(sys.argv[1])
entries = [(info, apk.read(info)) for info in apk.infolist()]
apk.close()
apk = zipfile.ZipFile(sys.argv[1], 'w')
for info, data in entries:
    if info.filename == 'resources.arsc':
        data = swap(data)
        package = struct.unpack_from('<HHI', data, 12)[2] + 12
        type_strings = package + struct.unpack_from('<I', data, package + 268)[0]
        first, second = struct.unpack_from('<II', data, type_strings + 28)
        struct.pack_into('<II', data, type_strings + 28, second, first)
        chunk = package + struct.unpack_from('<H', data, package + 2)[0]
        while chunk < len(data):
            kind, _, size = struct.unpack_from('<HHI', data, chunk)
            if kind in (0x201, 0x202) and data[chunk + 8] in (1, 2):
                data[chunk + 8] ^= 3
            chunk += size
    elif info.filename.endswith('.xml'):
        data = swap(data)
    apk.writestr(info, bytes(data))
PY
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.velsania.kids.shakers
P
