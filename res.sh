# Run by Maven in target/: puts the AndroidX AARs' classes in classes/ and makes R.java for the
# app and for each AAR with Debian's aapt.
set -e
mkdir -p classes r
RES=""
PACKAGES=""
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  mkdir -p $dir
  (cd $dir && jar xf ../$(basename $aar))
  if [ -f $dir/classes.jar ]; then (cd classes && jar xf ../$dir/classes.jar); fi
  if [ -d $dir/res ]; then
    # aapt v1 does not read aapt2's <id name="x"/>
    find $dir/res -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    RES="$RES -S $dir/res"
    PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${PACKAGES#:} -J r -F resources.ap_
