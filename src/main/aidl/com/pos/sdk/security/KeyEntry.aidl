package com.pos.sdk.security;

parcelable KeyEntry;
