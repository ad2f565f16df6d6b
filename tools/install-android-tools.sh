#!/usr/bin/env bash
# Debian's aapt (v1, Android 10), Android 10's framework-res.apk (aapt's -I) and unzip.
# Plain Debian packages for amd64 and arm64 (framework-res is arch: all).
set -euo pipefail
if command -v aapt >/dev/null 2>&1 && command -v unzip >/dev/null 2>&1 && command -v gcc >/dev/null 2>&1 \
   && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO="sudo"
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -q >/dev/null
$SUDO apt-get install -y -q --no-install-recommends aapt android-framework-res unzip gcc libc6-dev >/dev/null
aapt version
