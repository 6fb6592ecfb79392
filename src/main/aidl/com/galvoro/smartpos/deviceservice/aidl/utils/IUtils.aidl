package com.galvoro.smartpos.deviceservice.aidl.utils;

interface IUtils {
}
