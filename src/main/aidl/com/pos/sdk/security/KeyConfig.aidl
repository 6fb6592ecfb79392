package com.pos.sdk.security;

parcelable KeyConfig;
