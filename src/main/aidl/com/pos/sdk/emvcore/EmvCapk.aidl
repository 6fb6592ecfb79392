package com.pos.sdk.emvcore;

parcelable EmvCapk;
