#!/usr/bin/env bash
# Run by Maven after it copies the AARs to target/aar: unpacks them, puts their classes in a
# folder of their own for the class paths, and has Debian's aapt make R.java (the app's and each
# AAR's package) and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar/x aar/classes generated-sources/r
mkdir -p aar/x aar/classes generated-sources/r
res=() packages=()
for aar in aar/*.aar; do
  dir=aar/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d aar/classes
  if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
    # aapt1 does not read the short <id name="x"/> form
    find "$dir/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  # a library whose R.txt lists resources reads its own R
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
