package com.pos.sdk.emvcore;

parcelable PublicKeyInfo;
