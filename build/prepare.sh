#!/usr/bin/env bash
# Build step before javac: unpacks the AARs that Maven copied, has aapt make R and the
# resources apk that Robolectric reads, and builds the engine stand-in libMediaApp.so.
# Arguments: the target folder, the JDK's home (for the JNI headers).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
jdk=$2
[ -d "$jdk/include" ] || jdk=$(dirname "$jdk")
aar=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$aar/x" "$classes/com/android/tools" "$gen" "$target/native"

res_args=(-S "$root/src/main/res")
packages=(ru.valvonex.sdk ru.valvonex.player ru.valvonex.tools)
for f in "$aar"/files/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aar/x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) -0 mp4 -0 mp3 \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=kg.o.tv
PROPS

gcc -shared -fPIC -O1 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
  -o "$target/native/libMediaApp.so" "$root"/stubs/engine/*.c
