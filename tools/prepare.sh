#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar, puts their classes into target/classes, compiles the resources with Debian's aapt
# (R classes and target/resources.ap_) and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r"
RES_ARGS=()
PACKAGES="com.core:com.dalralor.ness"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PACKAGES="$PACKAGES:$pkg"
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
# Built-in resource packs (R.raw.<name>): each folder of src/main/packs becomes a resource-only APK,
# target/packs-res/raw/<name>.apk. The pictures its pictures.txt lists are drawn first, as PNG files
# in target/packs-gen/<name>/res/drawable-nodpi (lines: "name lut", a 512x512 identity lookup table,
# or "name rect|circle width height #[AA]RRGGBB", one solid shape).
rm -rf "$T/packs-gen" "$T/packs-res"
mkdir -p "$T/packs-gen" "$T/packs-res/raw"
python3 - src/main/packs "$T/packs-gen" <<'PY'
import os, struct, sys, zlib

def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

def png(width, height, pixel):
    rows = bytearray()
    for y in range(height):
        line = bytearray()
        for x in range(width):
            line += pixel(x, y)
        rows.append(1)  # filter "Sub": each byte minus the one 4 bytes (one pixel) before it
        rows += bytes(line[i] if i < 4 else (line[i] - line[i - 4]) & 0xFF for i in range(len(line)))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(rows), 9)) + chunk(b"IEND", b""))

def lut(x, y):
    # 8x8 tiles of 64x64: red along x, green along y, blue by tile.
    b = (y // 64) * 8 + x // 64
    return bytes((round((x % 64) * 255 / 63), round((y % 64) * 255 / 63), round(b * 255 / 63), 255))

def color(text):
    value = text.lstrip("#")
    if len(value) == 6:
        value = "FF" + value
    a, r, g, b = (int(value[i:i + 2], 16) for i in range(0, 8, 2))
    return bytes((r, g, b, a))

def picture(fields):
    if fields[0] == "lut":
        return png(512, 512, lut)
    width, height, fill = int(fields[1]), int(fields[2]), color(fields[3])
    if fields[0] == "circle":
        r = min(width, height) / 2
        inside = lambda x, y: (x + 0.5 - width / 2) ** 2 + (y + 0.5 - height / 2) ** 2 <= r * r
        return png(width, height, lambda x, y: fill if inside(x, y) else bytes(4))
    return png(width, height, lambda x, y: fill)

src, out = sys.argv[1], sys.argv[2]
drawn = {}
for pack in sorted(os.listdir(src)):
    target = os.path.join(out, pack, "res", "drawable-nodpi")
    os.makedirs(target, exist_ok=True)
    listing = os.path.join(src, pack, "pictures.txt")
    if not os.path.exists(listing):
        continue
    for line in open(listing):
        fields = line.split()
        if not fields or fields[0].startswith("#"):
            continue
        key = tuple(fields[1:])
        if key not in drawn:
            drawn[key] = picture(fields[1:])
        with open(os.path.join(target, fields[0] + ".png"), "wb") as f:
            f.write(drawn[key])
PY
for dir in src/main/packs/*/; do
  name=$(basename "$dir")
  aapt package -f --auto-add-overlay -M "$dir/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$dir/res" -S "$T/packs-gen/$name/res" -F "$T/packs-res/raw/$name.apk"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES_ARGS[@]}" -S "$T/packs-res" "${ASSETS[@]}" --extra-packages "$PACKAGES" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.almevio.camera
PROPS
