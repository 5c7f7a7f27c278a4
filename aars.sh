#!/usr/bin/env bash
# Brings in the AndroidX AARs of aars.txt (a line: group, version, artifacts), whose POMs Maven
# cannot follow: their classes go into target/classes, their resources are linked with the app's
# manifest into target/resources.ap_ for Robolectric, and their R classes are compiled.
set -euo pipefail
cd "$(dirname "$0")"
[ target/resources.ap_ -nt aars.txt ] && [ target/resources.ap_ -nt src/main/AndroidManifest.xml ] && exit 0
mkdir -p target/aar target/classes
zips=() packages=()
while read -r group version artifacts; do
  for artifact in $artifacts; do
    aar=~/.m2/repository/${group//.//}/$artifact/$version/$artifact-$version.aar
    [ -f "$aar" ] || mvn -q dependency:get -Dtransitive=false -Dartifact="$group:$artifact:$version:aar"
    # Full coordinates: androidx.core:core and androidx.test:core would overwrite each other.
    dir=target/aar/$group:$artifact
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    [ -d "$dir/res" ] || continue
    # framework-res.apk is API 29 and lacks android:attr/lStar.
    [ ! -f "$dir/res/values/values.xml" ] || sed -i '/lStar/d' "$dir/res/values/values.xml"
    aapt2 compile --dir "$dir/res" -o "$dir.zip"
    zips+=("$dir.zip")
  done
done < aars.txt
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay "${zips[@]}" --java target/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d target/classes $(find target/r -name R.java)
