#!/usr/bin/env bash
# Builds the SDK and runs its Robolectric tests: ./test.sh [extra mvn args]
# Prepares what Maven alone can't: the .aar classes, the R class from aapt, the stand-in native library,
# the stand-in server's keystore and the hosts file that points the SDK's hosts at this machine.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p lib target/generated-sources/r target/test-config/com/android/tools
for aar in com.android.support:support-compat:28.0.0 com.android.support:support-core-utils:28.0.0 androidx.test:monitor:1.8.0; do
  IFS=: read -r g a v <<<"$aar"
  if [ ! -f "lib/$a-$v.jar" ]; then
    mvn -q dependency:copy -Dartifact="$g:$a:$v:aar" -DoutputDirectory=lib
    unzip -p "lib/$a-$v.aar" classes.jar > "lib/$a-$v.jar"
  fi
done
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
printf 'android_resource_apk=%s\nandroid_custom_package=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$pkg" \
  "$PWD/src/main/AndroidManifest.xml" \
  > target/test-config/com/android/tools/test_config.properties
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/duojiao_sdk.c -o lib/libduojiao_sdk.so
hosts="api.example api.paysdk.example sdk.example sdk.gameapi.example sdk.gamehub.example sdk.gamesdk.example sdk.gameservice.example"
for h in $hosts; do echo "127.0.0.1 $h"; done > target/hosts
if [ ! -f target/server.jks ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -keystore target/server.jks -storepass changeit -keypass changeit -alias server -keyalg RSA \
    -dname CN=sdk.example -validity 3650 -ext "SAN=${san}ip:127.0.0.1" >/dev/null 2>&1
fi
[ "${1:-}" = "--prepare" ] && exit 0
rm -rf target/surefire-reports
rc=0
mvn -B -q test "$@" || rc=$?
echo
cat target/surefire-reports/*.txt 2>/dev/null | awk '/^Tests run:/ {t += $3; f += $5 + $7; s += $9}
  END {print "tests: " t - f - s " passed, " f " failed, " s " skipped"}'
exit $rc
