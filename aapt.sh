#!/usr/bin/env bash
# Called by Maven (generate-sources) from the project dir, after dependency:build-classpath wrote
# target/aars-main.txt (compile+runtime AARs) and target/aars-test.txt (all AARs), ':'-separated.
# 1. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
# 2. aapt: app res + every AAR res dir -> target/app.ap_ + R.java for the app and every AAR package
# 3. compiles the R classes into target/classes
# 4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
stamp=$T/app.ap_
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml "$0" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0   # resources and dependencies unchanged since the last run
fi
rm -rf "$T/aar" "$T/r"; mkdir -p "$T/aar" "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
IFS=: read -r -a MAIN < "$T/aars-main.txt" || true
IFS=: read -r -a ALL < "$T/aars-test.txt" || true
RES=(-S src/main/res) PKGS=()
for aar in "${ALL[@]}"; do
  d=$T/aar/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  dest=$T/test-classes; [[ " ${MAIN[*]} " == *" $aar "* ]] && dest=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")   # aapt v1 lacks aapt2's <id name=".."/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} -J "$T/r" -F "$stamp.tmp"
find "$T/r" -name R.java > "$T/r/sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r/sources.txt"
mv "$stamp.tmp" "$stamp"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$stamp
EOT
