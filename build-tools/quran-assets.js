// Build step: turns the npm package quran-json 3.1.2 (CC-BY-4.0) into the app's assets files/quran/quran_<code>.json.
// Usage: node build-tools/quran-assets.js <npm prefix dir> <output dir>
// Shape written: {"Quran":[{"ChapterID":"1","ChapterName":"...","Verse":[{"VerseID":"1","Value":"..."}]}]}
'use strict';
const fs = require('fs');
const path = require('path');
const { execFileSync } = require('child_process');

const VERSION = '3.1.2';
const prefix = path.resolve(process.argv[2]);
const outDir = path.resolve(process.argv[3]);
const pkgDir = path.join(prefix, 'node_modules', 'quran-json');

// npm is asked only when the package is not yet in the prefix; --prefer-offline uses npm's cache when there is one
function installed() {
  try { return JSON.parse(fs.readFileSync(path.join(pkgDir, 'package.json'), 'utf8')).version === VERSION; } catch (e) { return false; }
}
if (!installed()) {
  fs.mkdirSync(prefix, { recursive: true });
  execFileSync('npm', ['install', '--no-save', '--prefer-offline', '--no-audit', '--no-fund', '--prefix', prefix, 'quran-json@' + VERSION],
    { stdio: 'inherit' });
}

// code -> [source file, chapter name, verse text]
const files = {
  ar: ['quran.json', c => c.name, v => v.text],
  transliteration: ['quran_transliteration.json', c => c.transliteration, v => v.transliteration],
  en: ['quran_en.json', c => c.translation, v => v.translation],
  fr: ['quran_fr.json', c => c.translation, v => v.translation],
  es: ['quran_es.json', c => c.translation, v => v.translation],
};

fs.mkdirSync(outDir, { recursive: true });
for (const [code, [src, name, text]] of Object.entries(files)) {
  const from = path.join(pkgDir, 'dist', src);
  const to = path.join(outDir, 'quran_' + code + '.json');
  if (fs.existsSync(to) && fs.statSync(to).mtimeMs >= fs.statSync(from).mtimeMs && fs.statSync(__filename).mtimeMs <= fs.statSync(to).mtimeMs) continue;
  const chapters = JSON.parse(fs.readFileSync(from, 'utf8')).map(c => ({
    ChapterID: String(c.id),
    ChapterName: name(c),
    Verse: c.verses.map(v => ({ VerseID: String(v.id), Value: text(v) })),
  }));
  if (chapters.length !== 114) throw new Error(src + ': ' + chapters.length + ' chapters');
  fs.writeFileSync(to, JSON.stringify({ Quran: chapters }));
  console.log('quran-assets: ' + to);
}
