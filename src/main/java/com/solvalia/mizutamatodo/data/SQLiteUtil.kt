package com.solvalia.mizutamatodo.data
