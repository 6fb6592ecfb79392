package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.pos.sdk.Logger;
import com.pos.sdk.utils.PosByteArray;

/**
 * card reader define base on iso15693 refer to the doc "BUILD CARD CLASS COMMOAND" chapter
 */
public class CardReader {

    /**
     * Log tag shared by every message from this class.
     */
    private static final String TAG = "PosViccCardReader";
    /**
     * card type used by inventory when none is given
     */
    public static final int DEFAULT_CARD_TYPE = 5;

    /**
     * Proxy or local object for the reader service; null only if the binder given to the
     * constructor was null, and then every public call throws NullPointerException.
     */
    private PosViccCardReader service = null;
    /**
     * Set only by a successful open() and cleared only by a successful close(); every card
     * operation returns -1 without calling the service while this is false.
     */
    private boolean opened = false;
    // card type of the last inventory, used by the overloads without a card type
    private int cardType;
    /**
     * One Binder per instance, passed to the service on open() and close(), so the service can
     * tell this client's open and close from those of other clients.
     */
    private IBinder token = null;

    /**
     * The reader starts closed; open() must succeed before any card operation does anything.
     */
    protected CardReader(IBinder binder) {
        service = PosViccCardReader.PosViccCardReaderStub.asInterface(binder);
        opened = false;
        token = new Binder();
    }

    /**
     * open the card reader and give the service a token for this client
     *
     * @return  0 open successful, otherwise failed
     * @throws NullPointerException
     */
    public int open() {
        // A null service is a setup error, so it throws instead of returning a code.
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        // -1 is what the caller gets when the reader is already open or the remote call fails.
        int ret = -1;
        // A second open() is refused rather than forwarded, so the service sees at most one open
        // per token until close() succeeds.
        if (opened) {
            Logger.log(TAG, "open:: device is already opened!");
            return ret;
        }
        try {
            ret = service.open(token);
            // Any nonzero result from the service leaves the reader closed, so a failed open can
            // be retried.
            opened = (0 == ret);
        } catch (RemoteException e) {
            // A RemoteException is logged and swallowed; ret is still -1 and opened stays false.
            e.printStackTrace();
        }
        return ret;
    }


    /***********************Card Operation CMD Start**********************/

    /**
     * start to get card num or UID
     *
     * @param outData refer to the doc "BUILD CARD CLASS COMMOAND" chapter, for outData define
     * @return  result of the service, -1 if not opened or the call failed
     * @throws NullPointerException
     */
    public int inventory(PosByteArray outData) {
        // Uses DEFAULT_CARD_TYPE and flag -1, and records DEFAULT_CARD_TYPE as the card type for
        // later calls.
        return inventory(DEFAULT_CARD_TYPE, -1, outData);
    }

    /**
     * start to get card num or UID
     *
     * @param flag for inventory define in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param outData refer to the doc "BUILD CARD CLASS COMMOAND" chapter, for outData define
     * @return  result of the service, -1 if not opened or the call failed
     * @throws NullPointerException
     */
    public int inventory(int flag, PosByteArray outData) {
        // Records DEFAULT_CARD_TYPE as the card type that later overloads without a card type will
        // use.
        return inventory(DEFAULT_CARD_TYPE, flag, outData);
    }

    /**
     * start to get card num or UID
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param flag for inventory define in doc "BUILD CARDCLASS COMMOAND" chapter
     * @param outData refer to the doc "BUILD CARD CLASS COMMOAND" chapter, for outData define
     * @return  result of the service, -1 if not opened or the call failed
     * @throws NullPointerException
     */
    public int inventory(int cardType, int flag, PosByteArray outData) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        // Unlike open(), each card operation checks this flag and returns -1 before touching the
        // service.
        if (!opened) {
            Logger.log(TAG, "inventory:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // Stored before the remote call, so the card type changes even if the call throws or
            // the service reports failure.
            this.cardType = cardType;
            ret = service.inventory(cardType, flag, outData);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A remote failure gives -1, the same code as "not opened", so the two can't be told
            // apart.
            return -1;
        }
        return ret;
    }

    /**
     * apply a quiet to the card by uid
     * @param uid card uid
     * @return
     *      0: quiet successful
     *      others: failed
     */
    public int quiet(byte[] uid)
    {
        // Uses the card type of the last inventory, or 0 if none has run.
        return quiet(cardType, uid);
    }

    /**
     * apply a quiet to the card by uid
     * @param cardType     card type
     * @param uid          card uid
     * @return
     *      0: quiet successful
     *      others: failed
     */
    public int quiet(int cardType, byte[] uid)
    {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "quiet:: device is not opened!");
            return -1;
        }
        try {
            // The service result is returned unchanged; only 0 means success.
            return service.transmit(cardType, uid);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * read selected block's data
     *
     * @param block start block to be read
     * @param outData output data
     * @return  0 read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readBlock(int block, PosByteArray outData) {
        // Passes a null uid and flag false, with the card type of the last inventory.
        return readBlock(cardType,null, block, false, outData);
    }

    /**
     * read selected block's data
     *
     * @param uid  selected uid
     * @param block  start block to be read
     * @param outData  output data
     * @return  0 read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readBlock(byte[] uid, int block, PosByteArray outData) {
        // Passes the uid with flag false; the flag, not the presence of a uid, tells the service
        // whether to select by uid.
        return readBlock(cardType,uid, block, false, outData);
    }

    /**
     * read selected block's data
     *
     * @param block start block to be read
     * @param flag use uid to select or not
     * @param outData  output data
     * @return  0 read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readBlock(int block, boolean flag, PosByteArray outData) {
        // Passes a null uid even when flag is true.
        return readBlock(cardType,null, block, flag, outData);
    }

    /**
     * read selected block's data
     *
     * @param uid the selected uid
     * @param block  start block to be read
     * @param flag use uid to select or not
     * @param outData output data
     * @return  0 read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readBlock(byte[] uid, int block, boolean flag, PosByteArray outData) {
        return readBlock(cardType,uid, block, flag, outData);
    }

    /**
     * read selected block's data
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid the selected uid
     * @param block  start block to be read
     * @param flag use uid to select or not
     * @param outData output data
     * @return  0 read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readBlock(int cardType, byte[] uid, int block, boolean flag, PosByteArray outData) {
        // All fully specified card operations below follow the same steps: throw on a null
        // service, return -1 when not opened, return -1 on RemoteException, otherwise return the
        // service result.
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "readBlock:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // outData is filled by the service; its contents are only meaningful when the result
            // is 0.
            ret = service.readBlock(cardType, uid, block, flag, outData);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * write block to the para
     *
     * @param block block to be write
     * @param data data to be write
     * @return  0 write block successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeBlock(int block, byte[] data) {
        // Null uid with the card type of the last inventory.
        return writeBlock(cardType, null, block, data);
    }

    /**
     * write block to the para
     *
     * @param uid  selected uid
     * @param block  block to be write
     * @param data  data to be write
     * @return  0 write block successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeBlock(byte[] uid, int block, byte[] data) {
        // Same as writeBlock(block, data) but addressed to the given uid.
        return writeBlock(cardType, uid, block, data);
    }

    /**
     * write block to the para
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid  selected uid
     * @param block  block to be write
     * @param data  data to be write
     * @return  0 write block successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeBlock(int cardType, byte[] uid, int block, byte[] data) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "writeBlock:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // block and data go to the service without any range or length check here.
            ret = service.writeBlock(cardType, uid, block, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * lock a block of the tag
     *
     * @param block lock block to the block
     * @return 0   lock block successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockBlock(int block) {
        // Null uid with the card type of the last inventory.
        return lockBlock(cardType, null, block);
    }

    /**
     * lock a block of the tag
     *
     * @param uid selected uid
     * @param block  lock block "block"
     * @return 0,lock block successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockBlock(byte[] uid, int block) {
        return lockBlock(cardType, uid, block);
    }

    /**
     * lock a block of the tag
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid selected uid
     * @param block  lock block "block"
     * @return 0,lock block successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockBlock(int cardType, byte[] uid, int block) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "lockBlock:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // The lock request goes through the service's authenticate call.
            ret = service.authenticate(cardType, uid, block);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * reads a number of blocks which specified by parms
     *
     * @param startBlock start block to be read
     * @param blocksize  read block num
     * @param outData output data
     * @return 0   read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readMultiBlock(int startBlock, int blocksize, PosByteArray outData) {
        // Null uid, flag false, card type of the last inventory.
        return readMultiBlock(cardType,null, startBlock, blocksize, false, outData);
    }

    /**
     * reads a number of blocks which specified by parms
     *
     * @param startBlock  start block to be read
     * @param blocksize   read block num
     * @param flag use uid to select or not
     * @param outData output data
     * @return 0   read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readMultiBlock(int startBlock, int blocksize, boolean flag, PosByteArray outData) {
        // Null uid even when flag is true.
        return readMultiBlock(cardType,null, startBlock, blocksize, flag, outData);
    }

    /**
     * reads a number of blocks which specified by parms
     *
     * @param uid selected uid
     * @param startBlock   start block to be read
     * @param blocksize  read block num
     * @param flag use uid to select or not
     * @param outData output data
     * @return 0   read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readMultiBlock(byte[] uid, int startBlock, int blocksize, boolean flag, PosByteArray outData) {
        return readMultiBlock(cardType,uid, startBlock, blocksize, flag, outData);
    }


    /**
     * reads a number of blocks which specified by parms
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid selected uid
     * @param startBlock start block to be read
     * @param blocksize read block num
     * @param flag use uid to select or not
     * @param outData output data
     * @return 0   read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int readMultiBlock(int cardType, byte[] uid, int startBlock, int blocksize, boolean flag, PosByteArray outData) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "readMultiBlock:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // startBlock and blocksize are passed through unchecked; for example startBlock 4 with
            // blocksize 3 asks for blocks 4, 5 and 6.
            ret = service.readBlocks(cardType, uid, startBlock, blocksize, flag, outData);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;

    }

    /**
     * writes a number of blocks which specified by parms
     *
     * @param startBlock start block to be write
     * @param blocksize write block num
     * @param data   data to be write
     * @return   0   write block successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeMultiBlock(int startBlock, int blocksize, byte[] data) {
        // Null uid with the card type of the last inventory.
        return writeMultiBlock(cardType,null, startBlock, blocksize, data);
    }


    /**
     * writes a number of blocks which specified by parms
     *
     * @param uid selected uid
     * @param startBlock  start block to be write
     * @param blocksize   write block num
     * @param data   data to be write
     * @return  0 write block successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeMultiBlock(byte[] uid, int startBlock, int blocksize, byte[] data) {
        return writeMultiBlock(cardType,uid, startBlock, blocksize, data);
    }

    /**
     * writes a number of blocks which specified by parms
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid selected uid
     * @param startBlock start block to be write
     * @param blocksize write block num
     * @param data   data to be write
     * @return  0 write block successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeMultiBlock(int cardType, byte[] uid, int startBlock, int blocksize, byte[] data) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "writeMultiBlock:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // The length of data is not checked against blocksize here.
            ret = service.writeBlocks(cardType, uid, startBlock, blocksize, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * select the card  by uid
     * @param uid   selected uid
     * @return 0    select successful, otherwise failed
     * @throws NullPointerException
     */
    public int select(byte[] uid) {
        // Card type of the last inventory, or 0 if none has run.
        return select(cardType,uid);
    }

    /**
     * select the card  by uid
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid  selected uid
     * @return  0  select successful, otherwise failed
     * @throws NullPointerException
     */
    public int select(int cardType, byte[] uid) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "select:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            ret = service.select(cardType, uid);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * reset the card
     *
     * @return   0  reset successful, otherwise failed
     * @throws NullPointerException
     */
    public int reset() {
        // Null uid with the card type of the last inventory.
        return reset(cardType, null);
    }

    /**
     * reset the card
     *
     * @param uid  selected uid
     * @return  0   reset successful, otherwise failed
     * @throws NullPointerException
     */
    public int reset(byte[] uid) {
        // Same as reset() but addressed to the given uid.
        return reset(cardType, uid);
    }

    /**
     * reset the card
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid  selected uid
     * @return  0  reset successful, otherwise failed
     * @throws NullPointerException
     */
    public int reset(int cardType, byte[] uid) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "reset:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            ret = service.reset(cardType,uid);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * write afi to the card para
     *
     * @param afi application family identifier
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeAFI(int afi) {
        // Null uid with the card type of the last inventory.
        return writeAFI(cardType,null,afi);
    }

    /**
     * write afi to the card para
     *
     * @param uid  selected uid
     * @param afi application family identifier
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeAFI(byte[] uid, int afi){
       return writeAFI(cardType,uid,afi);
    }

    /**
     * write afi to the card para
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param afi application family identifier
     * @param uid  selected uid
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeAFI(int cardType, byte[] uid, int afi) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "writeAFI:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // The AFI is sent through the service's config call.
            ret = service.config(cardType,uid,afi);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * lock afi
     *
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockAFI() {
        // Null uid with the card type of the last inventory.
        return lockAFI(cardType,null);
    }

    /**
     * lock afi
     * @param uid  selected uid
     * @return 0  successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockAFI(byte[] uid) {
        return lockAFI(cardType,uid);
    }

    /**
     * lock afi
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid  selected uid
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockAFI(int cardType, byte[] uid) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "lockAFI:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // The AFI lock is sent through the service's powerOff call.
            ret = service.powerOff(cardType,uid);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }


    /**
     * write dsfid
     *
     * @param dsfid data storage format identifier
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeDSFID(int dsfid) {
        // Null uid with the card type of the last inventory.
        return writeDSFID(cardType,null,dsfid);
    }

    /**
     * write dsfid
     *
     * @param uid  selected uid
     * @param dsfid data storage format identifier
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeDSFID(byte[] uid, int dsfid) {
        return writeDSFID(cardType,uid,dsfid);
    }

    /**
     * write dsfid
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param dsfid data storage format identifier
     * @param uid  selected uid
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int writeDSFID(int cardType, byte[] uid, int dsfid) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "writeDSFID:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // The DSFID is sent through the service's lock call.
            ret = service.lock(cardType,uid,dsfid);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * lock dsfid
     *
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockDSFID() {
        // Null uid with the card type of the last inventory.
        return lockDSFID(cardType,null);
    }

    /**
     * lock dsfid
     *
     * @param uid  selected uid
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockDSFID(byte[] uid) {
        return lockDSFID(cardType,uid);
    }

    /**
     * lock dsfid
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid  selected uid
     * @return 0 successful, otherwise failed
     * @throws NullPointerException
     */
    public int lockDSFID(int cardType, byte[] uid) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "lockDSFID:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // The DSFID lock is sent through the service's getStatus call.
            ret = service.getStatus(cardType,uid);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }


    /**
     * read iso15693 card system info
     *
     * @param outData refer to the doc "BUILD CARD CLASS COMMOAND" chapter
     * @return  result of the service, -1 if not opened or the call failed
     * @throws NullPointerException
     */
    public int getSystemInfo(PosByteArray outData) {
        // Null uid with the card type of the last inventory.
        return getSystemInfo(cardType,null,outData);
    }

    /**
     * read iso15693 card system info
     *
     * @param uid  selected uid
     * @param outData refer to the doc "BUILD CARD CLASS COMMOAND" chapter
     * @return  result of the service, -1 if not opened or the call failed
     * @throws NullPointerException
     */
    public int getSystemInfo(byte[] uid, PosByteArray outData) {
        return getSystemInfo(cardType,uid,outData);
    }

    /**
     * read iso15693 card system info
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid  selected uid
     * @param outData refer to the doc "BUILD CARD CLASS COMMOAND" chapter
     * @return  result of the service, -1 if not opened or the call failed
     * @throws NullPointerException
     */
    public int getSystemInfo(int cardType, byte[] uid, PosByteArray outData) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "getSystemInfo:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // System info is read through the service's readInfo call into outData.
            ret = service.readInfo(cardType,uid,outData);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * get a number of blocks security status
     *
     * @param startBlock start block to be get
     * @param blocksize  num of block security status
     * @param outData output data
     * @return 0   read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int getMultiBlockSecurityStatus(int startBlock, int blocksize, PosByteArray outData) {
        // Null uid with the card type of the last inventory.
        return getMultiBlockSecurityStatus(cardType,null, startBlock, blocksize, outData);
    }

    /**
     * get a number of blocks security status
     *
     * @param uid selected uid
     * @param startBlock start block to be get
     * @param blocksize  num of block security status
     * @param outData output data
     * @return 0   read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int getMultiBlockSecurityStatus(byte[] uid, int startBlock, int blocksize, PosByteArray outData) {
        return getMultiBlockSecurityStatus(cardType,uid, startBlock, blocksize, outData);
    }

    /**
     * get a number of blocks security status
     *
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param uid selected uid
     * @param startBlock start block to be get
     * @param blocksize  num of block security status
     * @param outData output data
     * @return 0   read block successful, otherwise failed
     * @throws NullPointerException
     */
    public int getMultiBlockSecurityStatus(int cardType, byte[] uid, int startBlock, int blocksize, PosByteArray outData) {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "getMultiBlockSecurityStatus:: device is not opened!");
            return -1;
        }
        int ret;
        try {
            // startBlock and blocksize are passed through unchecked.
            ret = service.readBlockData(cardType, uid, startBlock, blocksize, outData);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;

    }

    /**
     * Sends a raw command with the card type of the last inventory, or 0 if none has run.
     */
    public int transmitRawCmd(byte[] sendData, PosByteArray recvData)
    {
        return transmitRawCmd(cardType, sendData, recvData);
    }

    /**
     * @param cardType card type defined in doc "BUILD CARD CLASS COMMOAND" chapter
     * @param sendData raw command to send
     * @param recvData receives the card's response
     * @return result of the service, -1 if not opened or the call failed
     */
    public int transmitRawCmd(int cardType, byte[] sendData, PosByteArray recvData)
    {
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        if (!opened) {
            Logger.log(TAG, "transmitRawCmd:: device is not opened!");
            return -1;
        }
        try
        {
            // The raw command goes through the service's getSerial call, and recvData receives the
            // reply.
            return service.getSerial(cardType, sendData, recvData);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /***********************Card Operation CMD End**********************/

    /**
     * close the card reader
     *
     * @return 0: succeed, otherwise failed
     * @throws NullPointerException
     */
    public int close() {
        // close() throws on a null service like the other calls, but returns -1 when the reader is
        // not open.
        if (null == service) {
            throw new NullPointerException("mCardReader is null!!");
        }
        int ret;
        if (!opened) {
            Logger.log(TAG, "close:: device is not opened!");
            return -1;
        }
        try {
            ret = service.close(token);
            // The reader stays open when the service reports failure, so close() can be retried; a
            // RemoteException also leaves it open.
            opened = !(0 == ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }
}
