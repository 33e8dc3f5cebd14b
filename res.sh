# Run by Maven in target/: puts the AndroidX AARs' classes in classes/ and makes R.java for the
# app and for each AAR with Debian's aapt.
set -e
mkdir -p classes r
S=""
P=""
for a in dependency/*.aar; do
  d=${a%.aar}
  mkdir -p $d
  (cd $d && jar xf ../$(basename $a))
  if [ -f $d/classes.jar ]; then (cd classes && jar xf ../$d/classes.jar); fi
  if [ -d $d/res ]; then
    # aapt v1 does not read aapt2's <id name="x"/>
    find $d/res -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J r -F resources.ap_
