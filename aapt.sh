#!/bin/sh
# Does for Maven what Android's Gradle plugin does: unpacks the AARs copied to target/aar, puts their
# classes into target/classes, links their res and src/main/res with Debian's aapt2 into the resource
# apk that Robolectric reads (test_config.properties), and compiles the libraries' R classes.
# com.syrorex.rayinterious, androidx.fragment and androidx.swiperefreshlayout keep their own R.
set -e
t=$(pwd)/target
rm -rf $t/res $t/r
mkdir -p $t/res $t/r $t/classes $t/test-classes/com/android/tools
links= pkgs=
for aar in $t/aar/*.aar; do
  d=$t/res/$(basename $aar .aar)
  unzip -qo $aar -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  case $pkg in androidx.fragment|androidx.swiperefreshlayout) ;; *) pkgs=$pkgs:$pkg ;; esac
  [ -d $d/res ] || continue
  # framework-res.apk is API 29 and lacks core's android:lStar (API 31): declared here as an own
  # attribute, its R field keeps the name ColorStateListItem_android_lStar.
  [ ! -f $d/res/values/values.xml ] ||
    sed -i 's/name="android:lStar"/format="float" name="android_lStar"/' $d/res/values/values.xml
  aapt2 compile --dir $d/res -o $d.zip
  links="$links -R $d.zip"
done
aapt2 compile --dir src/main/res -o $t/res/app.zip
aapt2 link -o $t/app.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay $links -R $t/res/app.zip \
  --java $t/r --non-final-ids --custom-package androidx.core --extra-packages ${pkgs#:}
javac -nowarn -d $t/classes $(find $t/r -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $t/app.ap_ \
  $(pwd)/src/main/AndroidManifest.xml > $t/test-classes/com/android/tools/test_config.properties
