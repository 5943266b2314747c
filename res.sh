# Unpacks the AARs onto the class paths, then makes R and the resources apk with Debian's aapt.
set -e
T=target
mkdir -p $T/aarx $T/classes $T/test-classes/com/android/tools $T/r
pk=; res=
for a in $T/aar/*.aar; do
  d=$T/aarx/$(basename $a .aar); o=$T/classes
  case $d in *monitor*|*espresso*) o=$T/test-classes;; esac
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $o
  pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ ! -d $d/res ] || res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay --extra-packages ${pk#:} -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/res.apk
javac -nowarn -d $T/classes $(find $T/r -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/res.apk" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
