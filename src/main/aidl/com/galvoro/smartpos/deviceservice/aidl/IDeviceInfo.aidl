package com.galvoro.smartpos.deviceservice.aidl;

interface IDeviceInfo {
}
