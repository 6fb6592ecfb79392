package com.galvoro.smartpos.deviceservice.aidl;

interface IBeeper {
}
