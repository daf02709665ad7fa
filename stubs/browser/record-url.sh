#!/bin/sh
# Stand-in for a web browser program (the BrowserPath option of BrowserHelper):
# records the URL it was given instead of showing it. Each call appends its
# arguments as one line to the file named by AVWORKS_BROWSER_LOG, else to
# record-url.log next to this script.
echo "$*" >> "${AVWORKS_BROWSER_LOG:-$(dirname "$0")/record-url.log}"
