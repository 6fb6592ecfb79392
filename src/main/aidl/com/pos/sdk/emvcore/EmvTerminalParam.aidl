package com.pos.sdk.emvcore;

parcelable EmvTerminalParam;
