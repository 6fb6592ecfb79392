package com.pos.sdk.emvcore;

parcelable EmvTransactionData;
