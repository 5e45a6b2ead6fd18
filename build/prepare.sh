#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# links src/main/res with their res/ through aapt (R.java into target/generated-sources/r),
# and writes the Robolectric test config that points at the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'; done
    touch "$dir/.done"
  fi
done

# Libraries whose res/ aapt links (lifecycle and savedstate res fail in this aapt: their ids are
# declared in src/main/res/values/ids.xml instead).
res_libs="appcompat appcompat-resources core fragment coordinatorlayout recyclerview transition
  viewpager2 cardview material easypermissions utilcodex glide"
# Library packages whose code reads its own R. androidx.cardview and androidx.lifecycle.viewmodel.ktx
# keep the R files of the first commit.
packages="androidx.appcompat androidx.appcompat.resources androidx.core androidx.fragment androidx.activity
  androidx.coordinatorlayout androidx.recyclerview androidx.transition androidx.viewpager2
  androidx.lifecycle.runtime androidx.lifecycle.viewmodel androidx.savedstate androidx.customview
  androidx.drawerlayout androidx.vectordrawable androidx.vectordrawable.animated androidx.viewpager
  androidx.loader androidx.exifinterface com.google.android.material pub.devrel.easypermissions
  com.blankj.utilcode com.bumptech.glide"
args=()
for lib in $res_libs; do
  [ -d "$target/aar/$lib/res" ] && args+=(-S "$target/aar/$lib/res")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(echo $packages | tr ' ' ':')"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.prirara.voice.box
CONF
