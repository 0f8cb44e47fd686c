#!/usr/bin/env bash
# Called by the pom with the AARs that Maven resolved: unpacks them, puts their classes on the
# class path (target/classes), compiles the resources with Debian's aapt into R classes and a
# resource APK, and tells Robolectric where these are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/aar" "$t/classes" "$t/assets" "$t/generated-sources" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$@"; do
  d=$t/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'
    done
    # aapt v1 takes no <id> tags in values
    grep -rl '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i 's|<id name=|<item type="id" name=|'
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -rf "$t/r-new"
mkdir -p "$t/r-new"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/r-new" -F "$t/res.apk"
if diff -r "$t/r-new" "$t/generated-sources/r" >/dev/null 2>&1; then
  rm -rf "$t/r-new"
else # the code inlines the ids: compile it again
  rm -rf "$t/generated-sources/r" "$t/classes/training"
  mv "$t/r-new" "$t/generated-sources/r"
fi
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=training.whiste.dog.dogwhisle
P
