#!/usr/bin/env bash
# Android resources + AAR classes for a plain Maven build. Run by exec-maven-plugin in generate-sources,
# cwd = project basedir, after dependency:copy-dependencies put every AAR (all scopes) in target/aars/.
#   args: <app package> <android-all jar> [<extra R packages, ':'-separated>]
#   1. each AAR -> target/aar/<name>/ ; its classes.jar and libs/*.jar -> target/classes (javac + surefire see it)
#   2. aapt2 compile each AAR res/ and src/main/res; aapt2 link against framework-res.apk (API 29) plus a stub
#      "android" package with the API 30-35 public resources (ids from android.R in android-all)
#      -> target/resources.ap_ (loaded by Robolectric via test_config.properties)
#   3. ids of hand-written R classes in src/main/java pinned (--stable-ids); no R generated for their packages
#   4. R.java for the app package and the extra packages, and for each AAR package an R with the symbols of its
#      R.txt (same ids)
set -euo pipefail
PKG=$1 ANDROID_ALL=$2 EXTRA=${3:-}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target B=target/res-build GEN=target/generated-sources/r
rm -rf "$B" "$GEN"; mkdir -p "$B" "$GEN" "$T/classes" "$T/res-flat"

# --- 2a. stub "android" package: public resources of API 35 missing from the API 29 framework-res.apk
S=$T/android-extra
if [ ! -f "$S/android-extra.apk" ]; then
  rm -rf "$S"; mkdir -p "$S/res/values"
  aapt2 dump resources "$FW" | awk '$1 == "resource" { n = $3; gsub(/\./, "_", n); print n }' | sort -u > "$S/api29.txt"
  javap -constants -cp "$ANDROID_ALL" $(for t in array attr bool color dimen drawable id integer string; do echo "android.R\$$t"; done) |
    awk '/^public final class android.R\$/ { t = $4; sub(/.*\$/, "", t) }
         /static final int [A-Za-z0-9_]+ = [0-9]+;/ { v = $7; sub(/;/, "", v); print t "/" $5, v }' |
    awk 'NR == FNR { have[$1] = 1; next } !($1 in have)' "$S/api29.txt" - |
    awk '{ split($1, tn, "/"); t = tn[1]; n = tn[2]
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, $2 > "/dev/stderr"
      if (t == "attr") printf "  <attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n", n
      else if (t == "color" || t == "drawable") printf "  <%s name=\"%s\">#00000000</%s>\n", t, n, t
      else if (t == "bool") printf "  <bool name=\"%s\">false</bool>\n", n
      else if (t == "dimen") printf "  <dimen name=\"%s\">0dp</dimen>\n", n
      else if (t == "integer") printf "  <integer name=\"%s\">0</integer>\n", n
      else if (t == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", n
      else if (t == "string") printf "  <string name=\"%s\">%s</string>\n", n, n
      else if (t == "array") printf "  <array name=\"%s\"/>\n", n }' > "$S/values.body" 2> "$S/public.body"
  { echo '<resources>'; cat "$S/values.body"; echo '</resources>'; } > "$S/res/values/values.xml"
  { echo '<resources>'; cat "$S/public.body"; echo '</resources>'; } > "$S/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$S/AndroidManifest.xml"
  aapt2 compile --dir "$S/res" -o "$S/res.zip"
  aapt2 link -x --manifest "$S/AndroidManifest.xml" -o "$S/android-extra.apk" "$S/res.zip" # -x: package id 0x01
fi

# aapt2 2.19 predates <macro> (material >= 1.7): inline them, as a newer aapt2 does at compile time
expand_macros() {
  find "$1" -name '*.xml' -print0 | xargs -0 perl -e '
    my (%m, %src);
    for my $f (@ARGV) { local $/; open my $h, "<", $f or die; $src{$f} = <$h>;
      $m{$1} = $2 while $src{$f} =~ m{<macro name="([^"]+)">(.*?)</macro>}gs }
    for my $f (@ARGV) { my $s = $src{$f};
      $s =~ s{\s*<macro name="[^"]+">.*?</macro>}{}gs;
      1 while $s =~ s{\@macro/([A-Za-z0-9_.]+)}{$m{$1} // die "unknown macro $1 in $f"}ge;
      if ($s ne $src{$f}) { open my $h, ">", $f or die; print $h $s } }'
}

# packages whose R.java is hand-written: keep theirs, pin their ids
HAND=$(cd src/main/java && find . -name R.java | sed 's|^\./||; s|/R\.java$||; s|/|.|g' | sort)

# --- 1 + 2b. AARs (cached per AAR file name, which carries the version)
libs=(); overlays=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$OLDPWD/$j" && rm -f META-INF/MANIFEST.MF)
    done
    rm -f "$T/res-flat/$n.zip"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      grep -rlq '<macro ' "$d/res" && expand_macros "$d/res"
      aapt2 compile --dir "$d/res" -o "$T/res-flat/$n.zip"
    fi
    touch "$d/.done"
  fi
  [ -f "$T/res-flat/$n.zip" ] && overlays+=(-R "$T/res-flat/$n.zip")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$PKG" ] && [ -s "$d/R.txt" ] && ! grep -qx "$p" <<<"$HAND"; then libs+=("$p:$d/R.txt"); fi
done
aapt2 compile --dir src/main/res -o "$B/app.zip"

link() {
  aapt2 link -I "$FW" -I "$S/android-extra.apk" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${overlays[@]}" -R "$B/app.zip" -A src/main/assets -o "$T/resources.ap_" "$@"
}
# --- 3. pass 1 learns the real names (R.java mangles '.' to '_'); pinned ids = fields of hand-written R classes
link --emit-ids "$B/ids1.txt"
for p in $HAND; do
  awk '/class +[a-z]+ *\{/ { match($0, /class +[a-z]+/); t = substr($0, RSTART + 6, RLENGTH - 6); sub(/^ +/, "", t) }
    t != "styleable" && /static final int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+) *;/ {
      s = $0; sub(/.*static final int /, "", s); split(s, kv, /[ =;]+/); v = kv[2]
      printf "%s/%s\t%s\n", t, kv[1], (v ~ /^0x/) ? tolower(v) : sprintf("0x%08x", v) }' "src/main/java/${p//.//}/R.java"
done | sort -u > "$B/hand.tsv"
awk -F'\t' 'NR == FNR { m[$1] = $2; next }
  { split($1, a, " = "); k = a[1]; sub(/^[^:]*:/, "", k); gsub(/[.:-]/, "_", k)
    if (k in m) { printf "%s = %s\n", a[1], m[k]; used[k] = 1 } }
  END { for (k in m) if (!(k in used)) { print k > "'"$B"'/unpinned.txt"; n++ }
        if (n) print "res.sh: " n " hand-written R fields have no resource yet (list: '"$B"'/unpinned.txt)" > "/dev/stderr" }' \
  "$B/hand.tsv" "$B/ids1.txt" | sort -u > "$B/stable-ids.txt"
# pass 2: final table with pinned ids
link --stable-ids "$B/stable-ids.txt" --emit-ids "$B/ids.txt" --java "$B/java" ${EXTRA:+--extra-packages "$EXTRA"}
awk -F' = ' 'NR == FNR { want[$1] = $2; next } ($1 in want) && want[$1] != $2 { print "res.sh: id not pinned: " $0 " wanted " want[$1]; bad = 1 } END { exit bad }' \
  "$B/stable-ids.txt" "$B/ids.txt"

# --- 4. app R as generated; per AAR package an R holding the symbols of its R.txt (values from the app R)
APP_R=$B/java/${PKG//.//}/R.java
for p in $PKG ${EXTRA//:/ }; do mkdir -p "$GEN/${p//.//}"; cp "$B/java/${p//.//}/R.java" "$GEN/${p//.//}/"; done
for e in "${libs[@]}"; do
  p=${e%%:*} rtxt=${e#*:}; mkdir -p "$GEN/${p//.//}"
  awk -v pkg="$p" '
    NR == FNR { want[$2 "/" $3] = 1; next }                      # R.txt: int[] styleable Name {...}
    /^ *public static final class [a-z]+ *\{/ { t = $5; buf[t] = ""; order[++nt] = t; next }
    /^ *public static final int(\[\])? [A-Za-z0-9_]+ *=/ {
      s = $0; sub(/^ *public static final int(\[\])? /, "", s); n = s; sub(/ *=.*/, "", n)
      keep = ((t "/" n) in want); line = $0
      while (line !~ /;[ \t]*$/ && (getline nxt) > 0) line = line "\n" nxt
      if (keep) buf[t] = buf[t] "    " line "\n"
    }
    END { print "package " pkg ";\n\npublic final class R {\n  private R() {}"
      for (i = 1; i <= nt; i++) if (buf[order[i]] != "") print "  public static final class " order[i] " {\n" buf[order[i]] "  }"
      print "}" }' "$rtxt" "$APP_R" > "$GEN/${p//.//}/R.java"
done
echo "res.sh: $(ls "$T"/res-flat | wc -l) AAR res sets + app linked; R for $PKG + ${#libs[@]} AAR packages; $(wc -l < "$B/stable-ids.txt") pinned ids"
