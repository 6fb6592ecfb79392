package com.galvoro.smartpos.deviceservice.aidl.key_manager;

interface IDukpt {
}
