#!/bin/bash
# Run by the pom (generate-sources): makes the support aars usable and R from the resources.
# Each aar's classes go to target/classes (the test-scope ones to target/test-classes); aapt makes R for the app and for every aar with
# resources, and target/resources.ap_, which Robolectric reads through test_config.properties.
set -e
t=target; gen=$t/generated-sources/r
mkdir -p $gen $t/classes $t/test-classes/com/android/tools
args=(); pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename $aar .aar); rm -rf $d; mkdir -p $d; unzip -q -o $aar -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $t/classes -x 'META-INF/*' || [ $? = 11 ]  # 11: only META-INF
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    args+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
for aar in $t/test-aars/*.aar; do  # Robolectric's own aars: classes only, for the tests
  unzip -q -o -p $aar classes.jar > $t/test-aar.jar; unzip -q -o $t/test-aar.jar -d $t/test-classes -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $gen -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" --auto-add-overlay \
  --extra-packages $extra -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  $PWD/$t/resources.ap_ $PWD/src/main/AndroidManifest.xml com.studio.entertainment.playtubepro \
  > $t/test-classes/com/android/tools/test_config.properties
