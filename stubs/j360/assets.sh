#!/bin/sh
# Builds the WebView360 assets into target/assets: j360.js from here, and jQuery 1.5.1 from the npm
# registry's jquery package, under the name that the code loads (jquery-1.4.4.min.js).
set -e
assets=target/assets
mkdir -p "$assets"
cp stubs/j360/j360.js "$assets/"
if [ ! -f "$assets/jquery-1.4.4.min.js" ]; then
  rm -rf target/jquery && mkdir -p target/jquery && cd target/jquery
  npm pack --silent jquery@1.5.1 >/dev/null
  tar xzf jquery-1.5.1.tgz
  make -s -C package/jquery ./dist/jquery.js >/dev/null 2>&1
  cp package/jquery/dist/jquery.js ../assets/jquery-1.4.4.min.js
fi
