#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars, puts their
# classes into target/classes, packages the resources with Debian's aapt into target/resources.ap_
# and writes R for the app and, extending it, for each library package. Robolectric finds the
# manifest and the resources through test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
R=$T/generated-sources/r
rm -rf $T/aar $R
mkdir -p $T/aar $R $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -J $R -F $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk
app=com.sybetec.paiqian.client
sed -i 's/public static final class/public static class/' $R/${app//.//}/R.java
types=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' $R/${app//.//}/R.java)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = $app ] && continue
  mkdir -p $R/${p//.//}
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $app.R.$t {}"; done
    echo "}"; } > $R/${p//.//}/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app
PROPS
