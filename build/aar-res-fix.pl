#!/usr/bin/perl
# Makes an AAR's res/ (written for aapt2) acceptable to aapt1 (Debian's aapt 10). In place.
#  <id name="x"/>                        -> <item type="id" name="x"/>
#  <attr format="f" name="android:x"/>   -> <attr name="android:x"/>   (inside declare-styleable)
#  <dimen name="d">30%</dimen>          -> <item name="d" type="dimen" format="fraction">30%</item>
#  <macro name="m">v</macro> + @macro/m  -> v inlined, macro removed
#  @id/x used before any @+id/x          -> declared in values/aapt1-forward-ids.xml
use strict; use warnings; use File::Find;
my $res = shift or die "usage: aar-res-fix.pl RESDIR\n";
my (@files, %macro, %declared, %used);
find(sub { push @files, $File::Find::name if /\.xml$/ && -f }, $res);
sub slurp { local $/; open my $f, '<', $_[0] or die "$_[0]: $!"; my $s = <$f>; close $f; $s }
sub spit  { open my $f, '>', $_[0] or die "$_[0]: $!"; print $f $_[1]; close $f }
my %text = map { $_ => slurp($_) } @files;
for my $f (@files) {
  next unless $f =~ m{/values[^/]*/[^/]+$};
  while ($text{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg) { $macro{$1} = $2 }
}
for my $m (keys %macro) { for (1..10) { last unless $macro{$m} =~ s{\@macro/([A-Za-z0-9_.]+)}{$macro{$1} // "\@macro/$1"}ge } }
for my $f (@files) {
  my $s = $text{$f};
  my $o = $s;
  if ($f =~ m{/values[^/]*/[^/]+$}) {
    $s =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\n?}{}sg;
    $s =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    $s =~ s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
    $s =~ s{<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    $s =~ s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
    while ($s =~ m{<item (?:type="id" name="([^"]+)"|name="([^"]+)" type="id")}g) { $declared{$1 // $2} = 1 }
  }
  $s =~ s{\@macro/([A-Za-z0-9_.]+)}{$macro{$1} // die "$f: unknown macro $1\n"}ge;
  $used{$1} = 1 while $s =~ m{"\@id/([A-Za-z0-9_.]+)"}g;
  spit($f, $s) if $s ne $o;
}
my @fwd = sort grep { !$declared{$_} } keys %used;
if (@fwd) {
  mkdir "$res/values";
  spit("$res/values/aapt1-forward-ids.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
       . join('', map { "  <item type=\"id\" name=\"$_\"/>\n" } @fwd) . "</resources>\n");
}
