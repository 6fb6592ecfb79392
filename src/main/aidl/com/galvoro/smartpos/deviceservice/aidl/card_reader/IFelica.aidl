package com.galvoro.smartpos.deviceservice.aidl.card_reader;

interface IFelica {
}
