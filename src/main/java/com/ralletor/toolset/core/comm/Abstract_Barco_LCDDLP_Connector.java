package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.CommunicationData;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ErrorHandlingConnector;
import com.ralletor.toolset.core.utils.Rijndael;
import com.ralletor.util.io.CRC16;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Barco_LCDDLP_Connector manages the lower level message transmission.
 * Any hardware specific implementations must extend this abstract connector to manage write and read operations
 * for the respective hardware, but the communication protocol handling is done in this class.
 * <p>
 * The connection is made in an extra thread that constantly reads from the hardware and puts the bytes
 * into an internal queue. The readCmd() method then retrieves bytes from that queue and assembles them to commands.
 * <p>
 * Public methods to send and receive commands.
 * <ul>
 * <li>Method to send a command to the respective hardware (one way communication):
 * <pre>
 *      public void sendCmd(Barco_LCDDLP_Command cmd)
 * </pre>
 *
 * <li>Method to read responses from the respective hardware (one way communication):
 * <pre>
 *      public Barco_LCDDLP_Command readCmd(long waitForMilliSek)
 * </pre>
 *
 * <li>Convenience method to send a command and read the response as well as to check the acknowledge:
 * <pre>
 *  	public Barco_LCDDLP_Command sendAndReadCmd(Barco_LCDDLP_Command cmd, boolean expectsAnswer)
 * </pre>
 *
 * </ul>
 * See the class {@link Barco_LCDDLP_Constants} for a number of different preformed commands.
 */
public abstract class Abstract_Barco_LCDDLP_Connector extends ErrorHandlingConnector {
    /**
     * Default timeout in milliseconds.
     */
    public static final long DEFAULT_TIMEOUT = 12000L;

    public static final String ERROR_TIMEOUT = "message.timeout";
    public static final String ERROR_CONNECTION_FAILED = "message.connection.failed";
    public static final String ERROR_READ_WRITE_ERROR = "message.read.write.error";
    public static final int ERROR_ADDRESS_ALL = 0xFF;

    // background thread for continuous reading
    protected ReaderThread reader;
    // size of queue for incoming bytes
    protected static final int IN_BUFFER_SIZE = 65536;
    // queue for all data retrieved from device
    protected ArrayBlockingQueue<Integer> inQueue = null;
    // specifies if the last attempt to read a command timed out
    protected boolean lastCommandTimedOut;

    private byte[] cipherKey;
    private long    timeOut        = 12000L;
    private byte[]  ackEncrypted;


    // ///////////////////////////////////////////////////////////////////////////
    /**
     * Creates a new instance of Barco_LCDDLP_Connector
     */
    protected Abstract_Barco_LCDDLP_Connector() {
    }

    public void setTimeOut(long t) {
        if (t <= 0L)
            timeOut = 12000L;
        else
            timeOut = t;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public CommunicationData receive() throws ConnectionException {
        CommunicationData data = null;
        Barco_LCDDLP_Command cmd;

        cmd = readCmd(0);

        if (cmd != null) {
            data = new CommunicationData();
            data.setCommand(cmd);
        }

        return data;
    }

    public void send(CommunicationData data) throws ConnectionException {
        Object o = data.getCommandAsObject();

        if (o instanceof Barco_LCDDLP_Command) {
            sendCmd((Barco_LCDDLP_Command)o);
        } else
            throw new ConnectionException("Command is not an instance of Barco_LCDDLP_Command.");
    }

    /**
     * Sends a Barco_LCDDLP_Command to Projector.
     * 
     * @param cmd
     *            Barco_LCDDLP_Command to send
     * @exception ConnectionException
     *                on communication errors
     */
    public synchronized void sendCmd(Barco_LCDDLP_Command cmd)
            throws ConnectionException {
        if (isConnected() == false) {
            throw new ConnectionException("No connection");
        }

        try {
            // clear the queue, only answers to the command being sent are of interest
            if (inQueue != null) {
                inQueue.clear();
            }
            byte[] arr = cmd.toByteArray();

            writeData(arr, arr.length);
            getLogger().debug("sendCmd() -> command has been sent: " + cmd.toString()); //$NON-NLS-1$
        } catch (Exception ex) {
            throw new ConnectionException("Error in command: " + ex.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Reads the next command that is available from the input stream.
     * Checks all available bytes and searches for the next 
     * (completed) command.
     * <p>
     * Note that this implementation does not reset an already 
     * started command if it is not completed (the remaining data is not received).
     * For more details see {@link Barco_LCDDLP_Command#addByte(Integer)}.
     */
    public synchronized Barco_LCDDLP_Command readCmd(long waitForMilliSeks)
            throws ReadTimeoutException, ConnectionException {
        getLogger().debug("readCmd");

        if (isConnected() == false) {
            throw new ConnectionException("No connection");
        }

        Integer inByte = null;
        Barco_LCDDLP_Command command = null;
        long toTime = 0;

        // determine timeout time or if thread should terminate
        if (waitForMilliSeks > 0) {
            toTime = System.currentTimeMillis() + waitForMilliSeks;
        }

        // loop until we have read until until timeout value is reached (or forever if timeout value = 0 (zero))
        while ((command == null || command.isCompleted() == false)
                && (toTime == 0 || System.currentTimeMillis() < toTime)) {
            // read one byte per loop iteration
            try {
                inByte = inQueue.poll(toTime == 0 ? 1000 : toTime - System.currentTimeMillis(),
                        TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                break;
            }
            if (inByte != null) {
                if (command == null) {
                    // the start byte 0xFE is stored as signed byte value
                    if (inByte == -2) {
                        // start new command
                        command = new Barco_LCDDLP_Command();
                        // and add the starting byte
                        command.addByte(inByte);
                    }
                    // command has not yet been received completely, go for the next byte...
                    continue;
                } else {
                    command.addByte(inByte);
                }
            }
        }
        if (command == null || command != null && command.isCompleted() == false) {
            lastCommandTimedOut = true;
            getLogger().error(toString() + ":readCmd() -> read timed out"); //$NON-NLS-1$
            throw new ReadTimeoutException();
        } 
        lastCommandTimedOut = false;
        command.convertForRX();
        getLogger().debug("readCmd() -> received command: " + command.toString()); //$NON-NLS-1$
        return command;
    }

    /**
     * Method to send a command and read the response as well as to check the acknowledge.
     * Use this version when no timeout value shall be specified (the default timeout will then be applied).
     * 
     * @param command
     *            Barco_LCDDLP_Command
     * @param expectsAnswer
     *            true if an answer is expected after the ACK
     * @return the answer, or the ACK if no answer is expected
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on time out while waiting for response
     * @exception CommandNACKException
     *                on failure, i.e. a CMD_NACK was received as a result to the command sent
     */
    public synchronized Barco_LCDDLP_Command sendAndReadCmd(
            Barco_LCDDLP_Command command, boolean expectsAnswer)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
        return sendAndReadCmd(command, expectsAnswer, timeOut);
    }

    /**
     * Method to send a command and read the response as well as to check the acknowledge.
     * 
     * @param command
     *            Barco_LCDDLP_Command
     * @param expectsAnswer
     *            true if an answer is expected after the ACK
     * @param timeout timeout in milliseconds to apply
     * @return the answer, or the ACK if no answer is expected
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on time out while waiting for response
     * @exception CommandNACKException
     *                on failure, i.e. a CMD_NACK was received as a result to the command sent
     */
    public synchronized Barco_LCDDLP_Command sendAndReadCmd(
            Barco_LCDDLP_Command command, boolean expectsAnswer, long timeout)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
        if (isConnected() == false) {
            throw new ConnectionException("No connection");
        }
        getLogger().debug("sendAndReadCmd");
        Barco_LCDDLP_Command returnCommand = null;

        /*
         * Synchronize the sending and receiving of data
         */
        synchronized (this.getSendAndReadCmdSynchronizeObject()) {
            Barco_LCDDLP_Command ack = null;
            try {
                sendCmd(command);
            } catch (ConnectionException e) {
                getLogger()
                        .error(
                                toString()
                                        + ":sendAndReadCmd() *** FAILED to send command ***"); //$NON-NLS-1$
                getLogger().debug(
                        toString()
                                + ":sendAndReadCmd()     -> The command to send: "
                                + command.toString());
                getLogger().debug(
                        toString() + ":sendAndReadCmd()     -> Reason:"
                                + e.getMessage());
                throw e;
            }
            /*
             * Exception Handling for the transmit and receive function !
             */
            try {
                ack = readCmd(timeout);

                if (ack.isOfCommand(Barco_LCDDLP_Constants.CMD_ACK) || isEncryptedAck(ack)) {
                    getLogger().debug("sendAndReadCmd - received ACK");
                    if (expectsAnswer) {
                        returnCommand = readCmd(timeout);
                        getLogger().debug(
                                "sendAndReadCmd - received answer: "
                                        + returnCommand.toString()); //$NON-NLS-1$
                    } else {
                        returnCommand = ack;
                    }
                } else if (!ack.isOfCommand(Barco_LCDDLP_Constants.CMD_NACK)) {
                    throw new ConnectionException("Neither ACK nor NACK received: " + ack.toString());
                }

                if (ack.isOfCommand(Barco_LCDDLP_Constants.CMD_NACK)) {
                    throw new CommandNACKException();
                }
                notifyReadWriteListeners(false, command.getAddress(), null);

            } catch (ReadTimeoutException e) {
                // if no ACK was read, the timeout occurred while waiting for the ACK
                if (ack == null) {
                    getLogger()
                            .error(
                                    toString()
                                            + ":sendAndReadCmd() *** TIMEOUT while waiting for ACK ***"); //$NON-NLS-1$
                    getLogger().error(
                            toString()
                                    + ":sendAndReadCmd() The command that was sent: "
                                    + command.toString()); //$NON-NLS-1$
                } else {
                    getLogger()
                            .error(
                                    toString()
                                            + ":sendAndReadCmd() *** TIMEOUT while waiting for an answer (ACK ok) ***"); //$NON-NLS-1$
                    getLogger().error(
                            toString()
                                    + ":sendAndReadCmd() The command that was sent: "
                                    + command.toString()); //$NON-NLS-1$
                }
                notifyReadWriteListeners(true, command.getAddress(),
                        ERROR_TIMEOUT);
                throw e;
            } catch (CommandNACKException e) {
                getLogger().error(
                        toString() + ":sendAndReadCmd() *** NACK received ***"); //$NON-NLS-1$
                getLogger().error(
                        toString()
                                + ":sendAndReadCmd() The command that was sent: "
                                + command.toString()); //$NON-NLS-1$

                throw e;
            } catch (ConnectionException e) {
                getLogger()
                        .error(
                                toString()
                                        + ":sendAndReadCmd() *** COMMUNICATION ERROR ***"); //$NON-NLS-1$
                getLogger().error(
                        toString()
                                + ":sendAndReadCmd() The command that was sent: "
                                + command.toString()); //$NON-NLS-1$

                notifyReadWriteListeners(true, command.getAddress(),
                        ERROR_READ_WRITE_ERROR);
                throw e;
            }

        }

        return returnCommand;
    }

    private boolean isEncryptedAck(Barco_LCDDLP_Command possibleAck) {
        boolean isEncryptedAck = false;

        if (possibleAck != null) {
            int[] data = possibleAck.getCommand();

            if (data != null && data.length > 32 && data[0] == 0xf8) {
                isEncryptedAck = true;
                byte[] xyz = new byte[data.length];

                for (int i = 0; i < data.length; i++) {
                    xyz[i] = (byte)data[i];
                }

                byte[] ackToAssert = getAckEncrypted(possibleAck.getAddress());

                for (int i = 0; i < 32; i++) {
                    if (xyz[1 + i] != ackToAssert[i]) {
                        getLogger().debug("Encrypted ACK is NOK");
                        isEncryptedAck = false;
                        break;
                    }
                }
            } else {
                isEncryptedAck = false;
                getLogger().debug(
                        "The ACK does not start with 0xf8, so this is no encrypted ack");
            }

        }

        return isEncryptedAck;
    }

    /**
     * Implementation to read incoming bytes from the respective hardware.
     * The implementation may specify the timeout that is used for requesting
     * data.
     * 
     * 
     * @return byte[] that contains the bytes received from hardware,
     *         or null if there was no data to read.
     * @exception ConnectionException
     *                on communication errors
     */
    protected abstract byte[] readData() throws ConnectionException;

    /**
     * Implementation to write bytes to the respective hardware.
     * 
     * @param bytesToWrite
     *            byte[] that contains the bytes to be written to hardware.
     * @param byteCount
     *            Amount of bytes to actually write.
     * @return int the amount of bytes that was written by the underlying device
     * @exception ConnectionException
     *                on communication errors
     */
    protected abstract int writeData(byte[] bytesToWrite, int byteCount)
            throws ConnectionException;

    /**
     * Implementation to return connection info, i.e. IP address or COM port.
     * 
     * @return String
     */
    public abstract String getConnectionInfo();

    /**
     * Method to start the reader thread.
     * The underlying device must be connected already.
     * 
     * @return boolean true if the reader thread was started successfully, false if
     * the device is not connected.
     */
    protected boolean startReaderThread() {
        if (isConnected()) {
            inQueue = new ArrayBlockingQueue<Integer>(IN_BUFFER_SIZE, true);
            reader = new ReaderThread();
            reader.start();
            return true;
        }
        return false;
    }

    /**
     * Method to stop the reader thread.
     * 
     * @return boolean true if the reader thread was stopped, false if there was nothing to stop.
     */
    protected boolean stopReaderThread() {
        if (reader != null && reader.isAlive()) {
            reader.stopRunning();
            try {
                if (reader != Thread.currentThread())
                    reader.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            reader = null;
            inQueue.clear();
            inQueue = null;
            return true;
        }
        return false;
    }

    /**
     * Reader Thread that permanently searches for incoming bytes from projector.
     */
    public class ReaderThread extends Thread {
        private volatile boolean stopRunning;

        public ReaderThread() {
            super("Barco_LCDDLP_Connector_ReaderThread");
        }

        @Override
        public void run() {
            // once connected we loop forever until the thread is stopped
    		while (!stopRunning && Abstract_Barco_LCDDLP_Connector.this.isConnected()) {
                try {
                    byte[] data = readData();
                    // store all received bytes one by one in an internal queue
                    if (data != null) {
                        for (int i = 0; i < data.length; i++) {
                            Integer j = Integer.valueOf(data[i]);
                            inQueue.put(j);
                        }
                    }
                } catch (Exception e) {
                	getLogger().error("Barco_LCDDLP_Connector.ReaderThread: failed to receive data: " + e.getMessage());
                    // force a disconnect, no matter what reason,
                    // so any communication attempts will result in an exception
                    try {
                        disconnect();
                    } catch (ConnectionException e1) {
                        // just catch this
                    }
                }
            }
        }

	    	public void stopRunning() {
			  stopRunning = true;
		}

    }
    
    /**
     * Convenience method to send a command and read the response.
     * 
     * @param address
     *            byte the hardware address
     * @param command
     *            int[] command bytes (themask are expected to be wrapped as they were sent)
     * @param      int returnDataOffset, position where to start searching answer.
     *            An offset of commandData.length means that no access to command bytes is
     *            done but just to the data, assuming that the data starts after the given amount of bytes.
     * @return int[] received data, or null if there are no data returned from the hardware, 
     * i.e. the data length is zero.
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for response
     * @exception CommandNACKException
     */
    public int[] readData(int address, int[] commandData, int[] dataData, int returnDataOffset, long timeout)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address,
        		commandData, dataData);
        Barco_LCDDLP_Command answer = sendAndReadCmd(cmd, true, timeout);
        if (answer == null) {
        	return null;
        }
        boolean splitPerformed = answer.splitCommand(returnDataOffset);
            // check if the returned command corresponds to the command that was send
            int[] returnCommand = answer.getCommand();
            if (returnDataOffset == commandData.length) {
                for (int i = 0; i < Math.min(returnCommand.length, commandData.length); i++) {
                    if ((returnCommand[i] & 0xFF) != (commandData[i] & 0xFF)) {
                        throw new ConnectionException("Retrieved command bytes do not correspond send command bytes");
                    }
                }
            }
            int[] returnData = answer.getData();
            // if there are no data, null is returned
            if (splitPerformed && returnData != null) {
                return returnData;
            } else {
                return null;
            }
    }

    /**
     * Convenience method to send a command and read the data in the response.
     * Same as {@link #readData(int, int[], int[], int) readData(address, commandData, null, returnDataOffset)}
     * 
     * @param address
     *            byte the hardware address
     * @param command
     *            int[] command bytes (themask are expected to be wrapped as they were sent)
     * @param      int returnDataOffset, position where to start searching answer.
     *            An offset of commandData.length means that no access to command bytes is
     *            done but just to the data, assuming that the data starts after the given amount of bytes.
     * @return int[] received data, or null if there are no data returned from the hardware, 
     * i.e. the data length is zero.
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for response
     * @exception CommandNACKException
     */
    public int[] readData(int address, int[] commandData, int returnDataOffset)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
    	return readData(address, commandData, null, returnDataOffset);
    }

    /**
     * Convenience method to send a command and read the data in the response
     * from the given address using the default timeout value.
     * Same as {@link #readData(int, int[], int[], int, long) readData(address, commandData, dataData, returnDataOffset, timeOut)},
     * the default time out value is used.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] command bytes (themask are expected to be wrapped as they were sent)
     * @param dataBytes
     *            int[] extra data bytes (may be null)
     * @param      int returnDataOffset, position where to start searching answer.
     *            An offset of commandData.length means that no access to command bytes is
     *            done but just to the data, assuming that the data starts after the given amount of bytes.
     * @return int[] received data of the answer, or null if there are no data returned from the hardware, 
     * i.e. the data length is zero.
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for response
     * @exception CommandNACKException
     */
    public int[] readData(int address, int[] commandData, int[] dataData, int returnDataOffset)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
    	return readData(address, commandData, dataData, returnDataOffset, timeOut);
    }

    /**
     * Convenience method to send a command and wait for the response,
     * then return the data returned in the answer.
     * <p>
     * The offset for splitting the received command is assumed to be the length of
     * the command that was send.
     * The same as {@link #readData(int, int[], int) readData(address, commandData, commandData.length)}
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] command bytes (themask are expected to be wrapped as they were sent)
     * 
     * @return int[] response data. Data is not checked, just returned (also if not in correct format/length)
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for response
     * @exception CommandNACKException
     *                on negative response, an error code is returned
     */
    public int[] readData(int address, int[] commandData)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
        // the received data must be at least the length of the command that was send
        return readData(address, commandData, commandData.length);
    }

    /**
     * Convenience method to send a command and wait for the response,
     * then return the data returned in the answer.
     * The extra data bytes are assumed to be the last bytes of the command, they are
     * concatenated to the command and send as one continuous bytes stream.
     * <p>
     * The offset for splitting the received command is the length of
     * the command that was send plus the length of the extra data.
     * The same as {@link #readData(int, int[], int[], int) readData(address, commandData, dataBytes, commandData.length + dataBytes.length)}
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] command bytes (the mask shall not be included)
     * @param dataBytes
     *            int[] may be null, else the data bytes are send at the end of
     *            the command bytes.
     * @return int[] response data. Data is not checked, just returned (also if not in correct format/length)
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for response
     * @exception CommandNACKException
     *                on negative response, an error code is returned
     */
    public int[] readData(int address, int[] commandData, int[] dataBytes)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
        int returnDataOffset = commandData.length;
        if (dataBytes != null) {
            // the received data must be at least the length of the commands that
            // was send
            returnDataOffset += dataBytes.length;
        }
        return readData(address, commandData, dataBytes, returnDataOffset);
    }

    /**
     * Convenience method to send a command and wait for the response,
     * then return the data returned in the answer.
     * The extra data bytes are assumed to be the last bytes of the command, they are
     * concatenated to the command and send as one continuous bytes stream.
     * <p>
     * The offset for splitting the received command is the length of
     * the command that was send plus the length of the extra data.
     * A specific timeout value will be applied.
     * The same as {@link #readData(int, int[], int[], int, long) readData(address, commandData, dataBytes, commandData.length + dataBytes.length, timeout)}
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] command bytes (the mask shall not be included)
     * @param dataBytes
     *            int[] may be null, else the data bytes are send at the end of
     *            the command bytes.
     * @param timeout
     *            long timeout to be applied while waiting for an answer
     *            
     * @return int[] response data. Data is not checked, just returned (also if not in correct format/length)
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for response
     * @exception CommandNACKException
     *                on negative response, an error code is returned
     */
    public int[] readData(int address, int[] commandData, int[] dataBytes, long timeout)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
        int returnDataOffset = commandData.length;
        if (dataBytes != null) {
            // the received data must be at least the length of the commands that
            // was send
            returnDataOffset += dataBytes.length;
        }
        return readData(address, commandData, dataBytes, returnDataOffset, timeout);
    }    

    /**
     * Convenience method to send a command with extra data bytes
     * and wait for the acknowledge.
     * The extra data bytes are assumed to be the last bytes of the command, they are
     * concatenated to the command and send as one continuous bytes stream.
     * The default time out value will be applied.
     * The method returns silently if there was no error, 
     * i.e. the acknowledge was there.
     * In case the command could not be sent or the ack was missing or other errors occur,
     * exceptions are thrown.
     * <p>
     *   
     * The same as {@link #writeData(int, int[], int[], long) writeData(address, commandBytes, dataBytes, timeOut)}.
     * 
     * @param address
     *            byte the hardware address
     * @param commandBytes
     *            int[] command bytes (the mask shall not be included)
     * @param dataBytes
     *            int[] data bytes (may be null)
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for answer
     * @exception CommandNACKException
     *                if the read was not acknoledged.
     */
    public void writeData(int address, int[] commandBytes, int[] dataBytes)
            throws  ReadTimeoutException, CommandNACKException, ConnectionException {
    	writeData(address, commandBytes, dataBytes, timeOut);
    }

    /**
     * Convenience method to send a command with extra data bytes
     * and wait for the acknowledge, with a specified timeout value.
     * The extra data bytes are assumed to be the last bytes of the command, they are
     * concatenated to the command and send as one continuous bytes stream.
     * The method returns silently if there was no error, 
     * i.e. the acknowledge was there.
     * In case the command could not be sent or the ack was missing or other errors occur,
     * exceptions are thrown.
     * <p>
     * The same as {@link #sendAndReadCmd(Barco_LCDDLP_Command, boolean, long) sendAndReadCmd(cmd, false, timeout)}.
     * 
     * @param address
     *            byte the hardware address
     * @param commandBytes
     *            int[] command bytes (the mask shall not be included)
     * @param dataBytes
     *            int[] data bytes (may be null)
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for answer
     * @exception CommandNACKException
     *                if the read was not acknoledged.
     */
    public void writeData(int address, int[] commandBytes, int[] dataBytes, long timeout)
            throws  ReadTimeoutException, CommandNACKException, ConnectionException {
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandBytes, dataBytes);
        // no data are expected (except of the ack)
        sendAndReadCmd(cmd, false, timeout);
    }    

    /**
     * Convenience method to send a command 
     * and wait for the acknowledge.
     * The method returns silently if there was no error, 
     * i.e. the acknowledge was there.
     * In case the command could not be sent or the ack was missing or other errors occur,
     * exceptions are thrown.
     * <p>
     * The same as {@link #writeData(int, int[], int[]) writeData(address, commandBytes, (int[])null)}.
     * 
     * @param address
     *            byte the hardware address
     * @param commandBytes
     *            int[] command bytes (the mask shall not be included)
     * @exception ConnectionException
     *                on communication errors
     * @exception ReadTimeoutException
     *                on timeout while waiting for answer
     * @exception CommandNACKException
     *                if the read was not acknoledged.
     */
    public void writeData(int address, int[] commandBytes)
            throws  ReadTimeoutException, CommandNACKException, ConnectionException {
    	writeData(address, commandBytes, null);
    }    

    /**
     * Convenience method to read the projector type.
     * The same as {@link #readString(int, int[]) readString(address, CMD_READ_PROJECTOR_TYPE_1)}
     * 
     * @param address
     *            byte the hardware address
     * @return String the projector type as it was received from the hardware 
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public String readProjectorType(int address) throws ConnectionException, ReadTimeoutException, CommandNACKException {
        return readString(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_TYPE_1);
    }

    /**
     * Convenience method to read the projector serial number.
     * 
     * @param address
     *            byte the hardware address
     * @param timeout
     *            long timeout value in milliseconds to use for reading the
     *            response. For no timeout, a value of zero must be given.
     * @return String the serial number as it was received from the hardware,
     *         or null if none was received
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public String readProjectorSerialNumber(int address, long timeout)
            throws ConnectionException, ReadTimeoutException, CommandNACKException {
        String serNr = null;
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address,
                Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SERIAL_NUMBER);
        Barco_LCDDLP_Command answer = sendAndReadCmd(cmd, true, timeout);
        if (answer.isOfCommand(Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SERIAL_NUMBER)) {
            answer.splitCommand(Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SERIAL_NUMBER.length);
            if (answer.getData() != null) {
                serNr = Barco_LCDDLP_Command.convertPString(answer.getData());                
            }
        }
        return serNr;
    }

    /**
     * Convenience method to read an setting as an unsigned integer from the projector, using the default time out value.
     * The setting string must be part of the command map
     * {@link Barco_LCDDLP_CommandMap}, which also provides the length
     * of the data that is returned.
     * <p>
     * The same as {@link #readUnsignedInt(int, String, int[]) readUnsignedInt(address, setting, null)}
     * 
     * @param address
     *            byte the hardware address
     * @param setting
     *            String the setting
     * @return int the value
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public int readUnsignedInt(int address, String setting)
            throws  ReadTimeoutException, CommandNACKException, ConnectionException {
    	return readUnsignedInt(address, null, setting, null);
    }

    /**
     * Same as {@link #readUnsignedInt(int, String) readUnsignedInt(address, setting)},
     * but an extra sequence of data bytes is sent with the read command.
     * 
     * @param address
     *            byte the hardware address
     * @param setting
     *            String the setting
     * @param dataBytes
     *            int[] the data bytes to be sent with the setting command (may be null)
     * 
     * @return int value without sign
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public int readUnsignedInt(int address, String setting, int[] dataBytes)
            throws  ReadTimeoutException, CommandNACKException, ConnectionException {
    	return readUnsignedInt(address, null, setting, dataBytes);
    }
    
    /**
     * Same as {@link #readUnsignedInt(int, String) readUnsignedInt(address, setting)},
     * but has an extra set of command bytes and data bytes 
     * (prefix, setting, bytes = full command).
     * 
     * @param address byte the hardware address
     * @param commandPrefix int[] the command prefix to be send prior to the setting command (may be null)
     * @param setting String the setting (command bytes)
     * @param dataBytes int[] the data bytes to be sent with the setting command (may be null)
     * 
     * @return int value without sign
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public int readUnsignedInt(int address, int[] commandPrefix, String setting, int[] dataBytes) 
    	throws  ReadTimeoutException, CommandNACKException, ConnectionException {
        int valueLength = Barco_LCDDLP_CommandMap.getReadDataLength(setting);
        // check if the number of bytes belonging to the value is valid
        if (valueLength > 4) {
            throw new ConnectionException("Value length too long: " + String.valueOf(valueLength + " for setting " + setting));
        } 
        // retrieve the command to be send for reading the value 
        int[] settingBytes = Barco_LCDDLP_CommandMap.getReadCommand(setting);
        if (settingBytes == null) {
            throw new ConnectionException("Command not found for reading setting '" + setting 
                    + "'. Check Barco_LCDDLP_CommandMap.");
        }
        // combine command prefix and setting bytes
        int[] cmdBytes = new int[(commandPrefix != null ? commandPrefix.length : 0) +  settingBytes.length];
        // add prefix (if available)
        int i = 0;
        for (i = 0; i < (commandPrefix != null ? commandPrefix.length : 0); i++) {
        	cmdBytes[i] = commandPrefix[i];
        }
        // add setting
        for (int j = 0; j < settingBytes.length; j++) {
        	cmdBytes[i + j] = settingBytes[j];
        }
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, cmdBytes, dataBytes);
        Barco_LCDDLP_Command answer = sendAndReadCmd(cmd, true, timeOut);
        if (answer == null) {
        	getLogger().debug("The answer is null, returning '0'.");
        	return 0; 
        }
        int returnValue = 0;
        if (answer.isOfCommand(cmdBytes)) {
            int cmdLength = cmdBytes.length;
            if (dataBytes != null) {
            	cmdLength += dataBytes.length;
            }
            answer.splitCommand(cmdLength);
            if (answer.getDataLength() != valueLength) {
                throw new ConnectionException("Invalid data returned: expected "
                        + String.valueOf(valueLength) + " data bytes, received " + String.valueOf(answer.getDataLength()));
            } else {
                try {
                    returnValue = answer.getDataAsInt(valueLength, true);
                } catch (Exception e) {
                    getLogger().error("Failed to get data as numeric value: " + e.getMessage());
                    throw new ConnectionException(e.getMessage(), e);
                } 
            }
        } else {
            throw new ConnectionException("Retrieved command bytes do not correspond send command bytes");
        }        
        return returnValue;
    }

    /**
     * Same as {@link #readUnsignedInt(int, String) readUnsignedInt(address, setting)},
     * but has an extra set of command bytes and data bytes 
     * (prefix, setting, bytes = full command) when you have
     * to read blending settings.
     * The length of the data is fixed to two bytes.
     * 
     * @param address byte the hardware address
     * @param commandBytes int[] the command
     * @param dataBytes int[] the data bytes to be sent with the command (may be null)
     * 
     * @return int value without sign
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public int readUnsignedInt(int address, int[] commandBytes, int[] dataBytes) 
    	throws  ReadTimeoutException, CommandNACKException, ConnectionException {
        // the value has a length of two bytes
        int valueLength = 2;
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandBytes, dataBytes);
        Barco_LCDDLP_Command answer = sendAndReadCmd(cmd, true, timeOut);
        if (answer == null) {
        	getLogger().debug("The answer is null, returning '0'.");
        	return 0; 
        }
        int returnValue = 0;
        if (answer.isOfCommand(commandBytes)) {
            int cmdLength = commandBytes.length;
            if (dataBytes != null) {
            	cmdLength += dataBytes.length;
            }
            answer.splitCommand(cmdLength);
            if (answer.getDataLength() != valueLength) {
                throw new ConnectionException("Invalid data returned: expected "
                        + String.valueOf(valueLength) + " data bytes, received " + String.valueOf(answer.getDataLength()));
            } else {
                try {
                    returnValue = answer.getDataAsInt(valueLength, true);
                } catch (Exception e) {
                    getLogger().error("Failed to get data as numeric value: " + e.getMessage());
                    throw new ConnectionException(e.getMessage(), e);
                } 
            }
        } else {
            throw new ConnectionException("Retrieved command bytes do not correspond send command bytes");
        }        
        return returnValue;
    }

    /**
     * Convenience method to read an setting as a signed integer from the projector.
     * The setting string must be part of the command map
     * {@link Barco_LCDDLP_CommandMap}, which also provides the length
     * of the data that is returned.
     * 
     * @param address
     *            byte the hardware address
     * @param setting
     *            String the setting
     * @return int the value with sign
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public int readSignedInt(int address, String setting)
            throws  ConnectionException, ReadTimeoutException, CommandNACKException {
        int valueLength = Barco_LCDDLP_CommandMap.getReadDataLength(setting);
        // check if the number of bytes belonging to the value is valid
        if ((valueLength != 1)
         && (valueLength != 2)
         && (valueLength != 4)) {
        	getLogger().debug("Incorrect value length for setting '"+ setting + "' : " + String.valueOf(valueLength));
            throw new ConnectionException("Incorrect value length for setting '"
                    + setting + "' : " + String.valueOf(valueLength));
        }
        // retrieve the command to be send for reading the value 
        int[] cmdBytes = Barco_LCDDLP_CommandMap.getReadCommand(setting);
        if (cmdBytes == null) {
            throw new ConnectionException("Command not found for reading setting '" + setting 
                    + "'. Check Barco_LCDDLP_CommandMap.");
        }
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, cmdBytes);
        Barco_LCDDLP_Command answer = sendAndReadCmd(cmd, true, timeOut);
        int returnValue = 0;
        if (answer.isOfCommand(cmdBytes)) {
            answer.splitCommand(cmdBytes.length);
            if (answer.getDataLength() != valueLength) {
                throw new ConnectionException("Invalid data returned: expected "
                        + String.valueOf(valueLength) + " data bytes, received " + String.valueOf(answer.getDataLength()));
            } else {
                try {
                    returnValue = answer.getDataAsInt(valueLength, false);
                } catch (Exception e) {
                    getLogger().error("Failed to get data as numeric value: " + e.getMessage());
                    throw new ConnectionException(e.getMessage(), e);
                } 
            }
        } else {
            throw new ConnectionException("Retrieved command bytes do not correspond send command bytes");
        }        
        return returnValue;
    }

    public int[] convertNumericValue(int value, int byteCnt) {
    	// prepare array for holding the value bytes themselves
    	int[] dataBytes = new int[byteCnt];
    	for (int i = 0; i < byteCnt; i++) {
        	dataBytes[i] = (0xFF & (value >> (8 * (byteCnt - i - 1))));
    	}
    	return dataBytes;
    }
    
    /**
     * Convenience method to write a numeric value to the projector.
     * The setting string must be part of the command map
     * {@link Barco_LCDDLP_CommandMap}, which also provides the length
     * of the data that is send.
     * 
     * @param address
     *            byte the hardware address
     * @param setting
     *            String the setting
     * @param value
     *            int the value to write
     * @exception ConnectionException
     * @exception ReadTimeoutException
     */
    public void writeSettingValue(int address, String setting, int value)
            throws ConnectionException, ReadTimeoutException {
    	writeSettingValue(address, null, setting, value);
    }
    
    /**
     * Convenience method to write a numeric value to the projector.
     * To write blending settings, the command prefix provides blade and channel as well as command indirect_write.
     * The setting string must be part of the command map
     * {@link Barco_LCDDLP_CommandMap}, which also provides the length
     * of the data that is send.
     * 
     * @param address
     *            byte the hardware address
     * @param commandPrefix
     * 		  int[] an extra prefix for the command bytes (may be null)
     * @param setting
     *            String the setting
     * @param value
     *            int the value to write
     * @exception ConnectionException
     * @exception ReadTimeoutException
     */
    public void writeSettingValue(int address, int[] commandPrefix, String setting, int value)
            throws ConnectionException, ReadTimeoutException {
        int valueLength = Barco_LCDDLP_CommandMap.getWriteDataLength(setting);
        // check if the number of bytes belonging to the value is valid
        if (valueLength > 4) {
            throw new ConnectionException("valueLength of setting '" + setting + "' is too large: " + valueLength);
        }
    	// prepare array for holding the value bytes themselves
    	int[] data = new int[valueLength];
    	for (int i = 0; i < valueLength; i++) {
        	data[i] = (0xFF & (value >> (8 * (valueLength - i - 1))));
    	}
        // retrieve the command to be send for writing the setting
        int[] settingBytes = Barco_LCDDLP_CommandMap.getWriteCommand(setting);
        if (settingBytes == null) {
            throw new ConnectionException("Command not found for writing setting '" + setting 
                    + "'. Check Barco_LCDDLP_CommandMap.");
        }
        // combine command prefix and setting bytes
        int[] cmdBytes = new int[(commandPrefix != null ? commandPrefix.length : 0) +  settingBytes.length];
        // add prefix (if available)
        int i = 0;
        for (i = 0; i < (commandPrefix != null ? commandPrefix.length : 0); i++) {
        	cmdBytes[i] = commandPrefix[i];
        }
        // add setting
        for (int j = 0; j < settingBytes.length; j++) {
        	cmdBytes[i + j] = settingBytes[j];
        }
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, cmdBytes, data);
        sendAndReadCmd(cmd, false);
        return;
    }

    /**
     * Convenience method to write a pascal String to the projector.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_INPUT_LABEL)
     * @param pascalString
     *            String the pascal string to send, without length byte in front
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public void writePascalString(int address, int[] commandData, String pascalString) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
    	
    	if(pascalString.length() > 254){
			throw new ConnectionException(String.format("Pascal string too long (%d).", pascalString.length()));
		}
    	
      Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandData);
      int[] data = new int[pascalString.length() + 1];
      int i = 0;
      data[0] = pascalString.length();
      for (i = 0; i < pascalString.length(); i++) {
          data[1+i] = pascalString.charAt(i);
      }
      cmd.setData(data);
      sendAndReadCmd(cmd, false);
    }

    /**
     * Convenience method to retrieve a pascal string from the projector.
     * The pascal string must start with a length byte in front.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_PROJECTOR_TYPE_1)
     * @return String the string that was received
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public String readPascalString(int address, int[] commandData) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
        StringBuffer returnValue = new StringBuffer("");
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandData);
        Barco_LCDDLP_Command answer = sendAndReadCmd(cmd, true, timeOut);
        if (answer.isOfCommand(commandData)) {
            answer.splitCommand(commandData.length);
            int[] returnData = answer.getData();
            if (returnData == null) {
            	// no data bytes received
            	return returnValue.toString();
            }
            // the first byte is the length
            int len = returnData[0];
            if (len > returnData.length - 1) {
            	throw new ConnectionException("Expected Pascal string length is greater than actual received data bytes");
            }
            for (int i = 1; i <= len; i++) {
            	returnValue.append((char)returnData[i]);
            }
            return returnValue.toString();
        } else {
            throw new ConnectionException("Retrieved command bytes do not correspond send command bytes");
        }
    }

    /**
     * Convenience method to write a (null-terminated) C String to the projector.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_INPUT_LABEL)
     * @param cString
     *            String the string to send
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public void writeCString(int address, int[] commandData, String cString) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandData);
        int[] data = new int[cString.length() + 1];
        int i;
        for (i = 0; i < cString.length(); i++) {
            data[i] = cString.charAt(i);
        }
        // null terminator at end of string
        data[i] = 0;
        cmd.setData(data);
        sendAndReadCmd(cmd, false);
    }

    /**
     * Convenience method to write a list of (null-terminated) C Strings to the projector.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data 
     * @param list
     *            List the strings to send
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public void writeCStrings(int address, int[] commandData, List<String> list) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandData);
        int length = 0;
        for (String string : list) {
        	length += string.length();
        	length++; // null terminator
		}
        int[] data = new int[length];
        int i = 0;
        int j = 0;
        for (String string : list) {
	        // loop over all chars of the String
	        for (j = 0; j < string.length(); j++) {
	            data[i++] = string.charAt(j);
	        }
	        // null terminator at the end of the string
	        data[i++] = 0;
		}
        // provide the data to send
        cmd.setData(data);
        sendAndReadCmd(cmd, false);
    }
    
    /**
     * Convenience method to read a (possibly NULL terminated) string
     * from the projector, using the default time out value.
     * The data bytes may contain the string basically at any position.
     * A null bytes terminates the String.
     * <p>
     * The same as {@link #readCString(int, int[], int[], int) readCString(address, commandData, null, commandData.length) }
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_PROJECTOR_TYPE_2)
     * @return String the string that was received
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public String readCString(int address, int[] commandBytes) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
        int offset = commandBytes.length;
    	return readCString(address, commandBytes, null, offset);
    }
    
    /**
     * Convenience method to read a (possibly NULL terminated) string
     * from the projector, using the default time out value.
     * The data bytes may contain the string basically at any position.
     * A null bytes terminates the String.
     * <p>
     * The same as {@link #readCString(int, int[], int[], int) readCString(address, commandData, dataBytes, commandData.length + dataBytes.length) }
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_PROJECTOR_TYPE_2)
     * @param dataBytes
     *            int[] data bytes very often be null, else the data bytes are send at the end of the command bytes.
     * @return String the string that was received
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public String readCString(int address, int[] commandBytes, int[] dataBytes) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
        int offset = commandBytes.length;
        if (dataBytes != null) {
            offset += dataBytes.length;
        }
    	return readCString(address, commandBytes, dataBytes, offset);
    }
    
    /**
     * Convenience method to read a (possibly NULL terminated) string
     * from the projector, using the default time out value.
     * The data bytes may contain the string basically at any position.
     * A null bytes terminates the String.
     * <p>
     * The same as {@link #readCString(int, int[], int[], int) readCString(address, commandData, null, returnDataOffset) }
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_PROJECTOR_TYPE_2)
     * @param      int returnDataOffset, position where to start searching answer.
     *            An offset of commandData.length means that no access to command bytes is
     *            done but just to the data, assuming that the data starts after the given amount of bytes.
     * @return String the string that was received
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public String readCString(int address, int[] commandBytes, int returnDataOffset)
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
    	return readCString(address, commandBytes, null, returnDataOffset);
    }
    
    /**
     * Convenience method to read a (possibly NULL terminated) string
     * from the projector, using the default time out value.
     * The data bytes may contain the string basically at any position.
     * A null bytes terminates the String.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_PROJECTOR_TYPE_2)
     * @param      int returnDataOffset, position where to start searching answer.
     *            An offset of commandData.length means that no access to command bytes is
     *            done but just to the data, assuming that the data starts after the given amount of bytes.
     * @return String the string that was received, or an empty string if no null terminator was found
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public String readCString(int address, int[] commandBytes, int[] dataBytes, int returnDataOffset)
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
        StringBuffer returnString = new StringBuffer("");
        boolean nullTerminatorFound = false;
    	int[] returnData = readData(address, commandBytes, dataBytes, returnDataOffset);
        if (returnData != null) {
	        for (int i = 0; i < returnData.length; i++) {
	        	if (returnData[i] == 0) {
	        		nullTerminatorFound = true;
	        		break;
	        	}
	        	returnString.append((char)returnData[i]);
	        }
        }
        String dataReceived = (nullTerminatorFound ? returnString.toString() : "");
        return dataReceived;
    }

    
    
    
    /**
     * Convenience method to read several Strings from the projector.
     * 
     * @param address
     *            byte the hardware address
     * @param command
     *            int[] the command (i.e. CMD_READ_PROJECTOR_TYPE_1)  
     * @param      int returnDataOffset, position where to start sending and searching answer.
     *            An offset of commandData.length means that no access to command bytes is
     *            done but just to the data, assuming that the data starts after the given amount of bytes.
     * @return List<String> the list of strings that was received (possibly empty, but not null)
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public List<String> readCStrings(int address, int[] commandData, int[] dataData, int returnDataOffset) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException{
    	List<String> list = new ArrayList<String>();
        StringBuffer returnString = new StringBuffer("");
    	int[] returnData = readData(address, commandData, dataData, returnDataOffset);
        if (returnData != null) {
	        for (int i = 0; i < returnData.length; i++) {
	        	if (returnData[i] == 0) {
		            list.add(returnString.toString());
		            returnString = new StringBuffer("");
	        	} else {
	        		returnString.append((char)returnData[i]);
	        	}
	        }
        }
		return list;
	}
    
    /**
     * Convenience method to read several Strings from the projector.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_PROJECTOR_TYPE_1)
     * @param dataString
     *            byte a dummy string (used here as data to be send at the end of the command)
     * @return List<String> the list of strings that was received (possibly empty, but not null)
     * @exception ConnectionException
     */
    public List<String> readCStrings(int address, int[] commandData, String dataString) 
    throws ConnectionException {
    	int[] data = new int[dataString.length() + 1];
        int i = 0;
        for (i = 0; i < dataString.length(); i++) {
            data[i] = dataString.charAt(i);
        }
        // null terminator at end of string
        data[i++] = 0;
        return readCStrings(address, commandData, data, commandData.length);
	}
    
    /**
     * Convenience method to read a string
     * from the projector, using the default time out value.
     * If the string ends with a NULL byte, the string is interpreted as C String,
     * otherwise as Pascal string.
     * In case of missing data bytes, an empty string is returned.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_PROJECTOR_TYPE_2)
     * @return String the string that was received
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public String readString(int address, int[] commandData)
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
        String string = "";
    	int[] returnData = readData(address, commandData);
        if (returnData != null) {
	        if (returnData[returnData.length-1] == 0) {
	        	// we assume that this is a C String
	        	string = Barco_LCDDLP_Command.convertCString(returnData);
	        } else {
	        	// we assume that this is a Pascal String
	        	string = Barco_LCDDLP_Command.convertPString(returnData);
	        }
        }
        return string;
    }

    /**
     * Convenience method to send a command and read a single byte response
     * from the projector.
     * Same as {@link #readByte(int, int[], int) readByte(address, commandData, commandData.length)}
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data 
     * @return int
     *            byte value returned
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public int readByte(int address, int[] commandData) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
    	Integer value = readByte(address, commandData, commandData.length);
    	if (value == null) {
    		throw new ConnectionException("No data returned");
    	}
    	return value;
    }

    /**
     * Convenience method to read a single byte response
     * from the projector.
     * If there was no data bytes received, a value of 'null' is returned.
     * The default time out value is used to wait for the
     * response.
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data 
     * @param      int returnDataOffset, position where to start searching answer.
     *            An offset of commandData.length means that no access to command bytes is
     *            done but just to the data, assuming that the data starts after the given amount of bytes.
     * @return Integer
     *            byte value returned
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @exception CommandNACKException
     */
    public Integer readByte(int address, int[] commandData, int returnDataOffset) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
    	Integer returnValue = null;
        int[] data = readData(address, commandData, returnDataOffset);
        if (data != null) {
	        returnValue = Integer.valueOf(data[0]);
        }
        return returnValue;
    }
	
    /**
     * Convenience method to write a boolean to the projector.
     * Use this when you need to send a single byte and the 
     * data byte can be either 0x00 (false) or 0x01 (true)   
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_INPUT_LABEL)
     * @param bool
     *            value true or false to send
     * @return boolean true if the write command was acknowledged
     * @exception ConnectionException
     * @exception ReadTimeoutException
     */
    public boolean writeBoolean(int address, int[] commandData, boolean bool) 
    throws  ReadTimeoutException, ConnectionException {
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandData);
        int[] data = new int[1];
        data[0] = (bool ? 1 : 0);
        cmd.setData(data);
        try {
	        Barco_LCDDLP_Command ack = sendAndReadCmd(cmd, false, timeOut);
	        return ack.isOfCommand(Barco_LCDDLP_Constants.CMD_ACK);
        } catch (CommandNACKException e) {
			return false;
		}
    }

    /**
     * Convenience method to read a boolean from the projector.
     * This command is equivalent to {@link #readBoolean(int, int[], int) readBoolean(address, command, commandData.length)}  
     * 
     * @param address
     *            byte the hardware address
     * @param commandData
     *            int[] the command data (i.e. CMD_READ_INPUT_LABEL)
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @return boolean 
     *            result value
     */
    public boolean readBoolean(int address, int[] commandData) 
    throws ConnectionException {
    	return readBoolean(address, commandData, commandData.length);
    }

    /**
     * Convenience method to read a boolean from the projector.
     * A data value of zero is assumed to be false, anything else
     * to be true. In case no byte were returned, a ConnectionException is thrown.
     * 
     * @param address
     *            byte the hardware address
     * @param command
     *            int[] command bytes
     * @param      int returnDataOffset, position where to start searching answer.
     *            An offset of commandData.length means that no access to command bytes is
     *            done but just to the data, assuming that the data starts after the given amount of bytes.
     * @exception ConnectionException
     * @exception ReadTimeoutException
     * @return boolean 
     *            result value
     */
    public boolean readBoolean(int address, int[] commandData, int returnDataOffset) 
    throws ConnectionException, ReadTimeoutException, CommandNACKException {
        boolean returnValue = false;
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(address, commandData);
        Barco_LCDDLP_Command answer = sendAndReadCmd(cmd, true, timeOut);
        if ((answer == null) || !answer.isOfCommand(commandData)) {
            throw new ConnectionException("Retrieved command bytes do not correspond send command bytes");
        }
        // check if the returned command corresponds to the command that was send (if the length of the command corresponds?)
        answer.splitCommand(returnDataOffset);
        int[] returnCommand = answer.getCommand();
        if (returnDataOffset == commandData.length) {
            for (int i = 0; i < Math.min(returnCommand.length, commandData.length); i++) {
                if ((returnCommand[i] & 0xFF) != (commandData[i] & 0xFF)) {
                    throw new ConnectionException("Retrieved command bytes do not correspond send command bytes");
                }
            }
        }
        int[] returnData = answer.getData();
        if (returnData == null) {
            throw new ConnectionException("No data returned");
        } 
        returnValue = (returnData[0] != 0);
        return returnValue;
    }

    public Object getSendAndReadCmdSynchronizeObject() {
        /*
         * This method returns this because in this case the object is used to
         * synchronize the connection though all layers.
         */
        return this;
    }

	  public void writeDataSecured(int address, int[] commandData) throws ConnectionException, ReadTimeoutException, CommandNACKException {
			try {
				byte[] dataEncrypted = 	convertCommandToEncryptedCommand  (  address, commandData);
				
				int[] encryptedDataToSend = addSecureIndicatorPrefix (dataEncrypted) ;

				writeData(address, encryptedDataToSend);
			} catch (Exception e) {
				getLogger().error("Error while encrypting command.", e);
				throw new ConnectionException("Error in command: " + e.getMessage()); //$NON-NLS-1$
			}  
	  }

	  public int[] readDataSecured(int address, int[] commandData) throws ConnectionException, ReadTimeoutException, CommandNACKException {
		  int[] dataRetrieved = null;
		  
			try {
				byte[] dataEncrypted = 	convertCommandToEncryptedCommand  (  address, commandData);
				
				int[] encryptedDataToSend = addSecureIndicatorPrefix (dataEncrypted) ;

				int[] encryptedDataRetrieved = readData(address, encryptedDataToSend, 0);
				
				if (encryptedDataRetrieved != null && encryptedDataRetrieved.length > 0) {
					byte[] test = new byte[encryptedDataRetrieved.length-1];
					for (int i = 0; i < test.length; i++) {
						test[i] = (byte) encryptedDataRetrieved[i + 1];
					}
			
					byte[] tmpCipher = getCipherKey(address);
					Rijndael rijndael = new Rijndael();
					rijndael.makeKey(tmpCipher, 128);
					byte[] datadecrypted = rijndael.getDecryption(test);
	
					//convert array
					dataRetrieved = new int[datadecrypted.length];
					for (int i = 0; i < datadecrypted.length; i++) {
						dataRetrieved[i] = datadecrypted[i] & 0xFF;
					}
				}			
			} catch (Exception e) {
				getLogger().error("Error while encrypting command.", e);
				throw new ConnectionException("Error in command: " + e.getMessage()); //$NON-NLS-1$
			}  
			
			return dataRetrieved;
	  }

		private byte[] convertCommandToEncryptedCommand (int address, int[] commandData) {
			//convert
	  	byte[] dataToEncrypt = createCommandDataArray(commandData);

	  	//encrypt
	  	byte[] tmpCipher = getCipherKey(address);
	  	Rijndael rijndael = new Rijndael();
	  	rijndael.makeKey(tmpCipher, 128);
	  	byte[] dataEncrypted = rijndael.getEncryption(dataToEncrypt);

			return dataEncrypted;
		}

		private int[] addSecureIndicatorPrefix (byte[] commandWithoutPrefix) {
	  	//convert again
			int[] encryptedDataToSend = new int[commandWithoutPrefix.length + 1];
			// secure indicator 0xf8 as signed byte value
			encryptedDataToSend[0] = -8;

			for (int i = 0; i < commandWithoutPrefix.length; i++) {
				encryptedDataToSend[i+1] = commandWithoutPrefix[i];
			}

			return encryptedDataToSend;
		}

	  
	  private synchronized byte[] getCipherKey(int address) {
	  	if (cipherKey == null) {
	  		initCipherKey(address);
	  	}
	  	
	  	return cipherKey;
	  }
	  
	  private synchronized byte[] getAckEncrypted(int address) {
	  	if (ackEncrypted == null) {
	  		ackEncrypted = initAckEncrypted(address); 
	  	} 

	  	return ackEncrypted;
	  }
	  
	  private synchronized byte[] initAckEncrypted(int address) {
	  	byte[] test2 = createCommandDataArray(Barco_LCDDLP_Constants.CMD_ACK);
	  	byte[] test = new byte[32];
	  	System.arraycopy(test2, 0, test, 0, 32);

	  	byte[] tmpCipher = getCipherKey(address);
	  	Rijndael rijndael = new Rijndael();
	  	rijndael.makeKey(tmpCipher, 128);
	  	byte[] dataEncrypted = rijndael.getEncryption(test);

	  	return dataEncrypted;
		}

		private synchronized byte[] initCipherKey(int address) {
	  	if (cipherKey == null) {
	  		try
				{
					int[] tmpKey = readData(address, Barco_LCDDLP_Constants.CMD_READ_SECURE_KEY);
					byte[] encryptedCipherKey = new byte[tmpKey.length];
					
					for (int i = 0; i < tmpKey.length; i++) {
						byte tmp = (byte) tmpKey[i];
						encryptedCipherKey[i] = tmp;
					}
								
					byte[] key01 = "REPLACE_ME_KEY16".getBytes("US-ASCII");
					Rijndael rijndael = new Rijndael();
					rijndael.makeKey(key01, 128);
					cipherKey = rijndael.getDecryption(encryptedCipherKey);
					
				} catch (Exception e)
				{
					getLogger().error("Error while trying to get cipher key.", e);
				}
	  	}

	  	return cipherKey;
		}


	  private synchronized byte[] createCommandDataArray(int[] cmd) {
			byte[] commandData = new byte[64];

			if ((cmd.length + 6) > 64) {
				commandData = new byte[128];
			}

			int tmpSizeRawData = cmd.length; //without cksum
			byte[] sizeRawData = intToByteArray ( tmpSizeRawData );
			byte[] rawData = new byte[cmd.length];

			for ( int i = 0; i < cmd.length; i++ ) {
				byte tmp = (byte) cmd[i];
				rawData[i] = tmp;
			}

			CRC16 crc16 = new CRC16();
			crc16.addBytes( rawData );
			int tmpCrcCheck = crc16.getValue();
			byte[] crcCheck = intToByteArray ( tmpCrcCheck );

			//copy
			int index = -1;
			for ( int i = 0; i < sizeRawData.length; i++ ) {
					index++;
					commandData[index] = sizeRawData[ i ];      
			}

			for ( int i = 0; i < rawData.length; i++ ) {
					index++;
					commandData[index] = rawData[ i ];      
			}

			index++;
			commandData[index] = crcCheck[2];
			
			index++;
			commandData[index] = crcCheck[3];

			return commandData;
		}
	  
	  private synchronized byte[] intToByteArray(int value) {
		  return new byte[] {(byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value};
		}
	}
