#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aar: their classes go to $1/classes, their res dirs
# go to aapt together with src/main/res; aapt writes R.java for the manifest's package, for the project's other R
# packages and for every AAR package that has resources, all with the same ids.
set -e
T=$1; cd "$T/aar"
RES=""; PK=""
for f in *.aar; do n=${f%.aar}; rm -rf "x/$n"; mkdir -p "x/$n"; (cd "x/$n" && unzip -q -o "../../$f")
  case $n in monitor*|espresso*) dest=$T/test-classes;; *) dest=$T/classes;; esac
  mkdir -p "$dest"; [ -f "x/$n/classes.jar" ] && (cd "$dest" && unzip -q -o "$T/aar/x/$n/classes.jar" -x 'META-INF/*' && { unzip -q -o "$T/aar/x/$n/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true; })
  if [ -d "x/$n/res" ] && [ -n "$(ls "x/$n/res")" ] && [[ $n != constraintlayout* ]]; then
    RES="$RES -S $T/aar/x/$n/res"; PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$n/AndroidManifest.xml" | head -1)"
  fi
done
cd "$(dirname "$0")/.."
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay -S src/main/res $RES \
  --extra-packages "com.ixtavio.overseas.ad.biz.mix:com.ixtavio.overseas.ad.biz.third.nv:com.ixtavio.overseas.ad.entry.nv$PK" -F "$T/resources.ap_"
