#!/usr/bin/env python3
"""Builds src/main/assets/quicktodo.sqlite from schema.sql and the image catalogue in
SQLiteUtil.getMizutamaImages: every listed id goes into MIZUTAMA_IMAGES (in order of first
appearance), and ids only the subscribers' lists show get the 'プレミアム' tag (tag_id 2)."""
import os, re, sqlite3

here = os.path.dirname(os.path.abspath(__file__))
src = open(os.path.join(here, '../java/com/solvalia/mizutamatodo/data/SQLiteUtil.kt'), encoding='utf-8').read()
body = src[src.index('fun getMizutamaImages'):]
# The four catalogues, in source order: Japanese full, Japanese free, English full, English free.
parts = body.split('return listOf(')[1:5]
ids = [[int(n) for l in re.findall(r'listOf\(([\d,\s]*)\)', p) for n in re.findall(r'\d+', l)] for p in parts]
full, free = ids[0] + ids[2], set(ids[1] + ids[3])
order = list(dict.fromkeys(full + ids[1] + ids[3]))

out = os.path.join(here, '../assets/quicktodo.sqlite')
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.executescript(open(os.path.join(here, 'schema.sql'), encoding='utf-8').read())
db.executemany('INSERT INTO MIZUTAMA_IMAGES (id, order_no) VALUES (?, ?)', [(i, n) for n, i in enumerate(order)])
db.executemany('INSERT INTO MIZUTAMA_IMAGES_TAG (id, tag_id) VALUES (?, 2)', [(i,) for i in order if i not in free])
db.commit()
db.execute('VACUUM')
db.close()
