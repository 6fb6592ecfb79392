package com.pos.sdk.cardreader;

parcelable CardInfo;
