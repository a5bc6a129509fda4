#!/usr/bin/env bash
# Unpacks the support AARs onto the class path and builds the resources and R classes with aapt.
# Usage: build-res.sh TARGET_DIR (called by Maven in generate-sources)
set -euo pipefail
cd "$(dirname "$0")"
target=$1
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S src/main/res)
packages=com.solvelin.wallpaper:com.solvelin.appsupport
for aar in "$target"/aar/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
	# Robolectric's own androidx.test AARs belong to the tests
	case $(basename "$aar") in androidx.test.*) out=$target/test-classes ;; *) out=$target/classes ;; esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
	done
	if [ "$out" = "$target/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
		res+=(-S "$dir/res")
		packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
