#!/usr/bin/env bash
# The Android steps that Maven lacks, run by maven-antrun-plugin in generate-sources: unpacks the AARs
# that maven-dependency-plugin copied to target/aar, puts their classes on the class paths (RatingDialog's
# after its rewrite in pom.xml), makes R for the app and each library with aapt, and the resource apk
# and test_config.properties that Robolectric reads.
set -euo pipefail
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  scope=$(basename "$(dirname $aar)") name=$(basename $aar .aar)
  [ $scope = test ] && [ -e $t/aar/main/$name.aar ] && continue
  dir=$t/aar/$scope/$name out=$t/classes
  [ $scope = test ] && out=$t/test-classes
  rm -rf $dir && unzip -qo $aar -d $dir
  case $name in ratingdialog-*) ;; *) for jar in $dir/classes.jar $dir/libs/*.jar; do
    [ -e $jar ] && unzip -qo $jar -d $out; done ;; esac
  [ $scope = main ] || continue
  [ -d $dir/res ] && res+=(-S $dir/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J $t/generated-sources/r -F $t/resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
