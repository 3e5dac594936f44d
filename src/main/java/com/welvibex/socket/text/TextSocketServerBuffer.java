/*
 * Queues chunks read from client sockets and hands them one at a time to an IServerDataProcessor
 * on its own worker thread. Reader threads call addToBuffer, process takes the oldest entry under
 * the same lock, and postprocess drops anything still queued.
 */
package com.welvibex.socket.text;

import com.welvibex.util.WorkerThread;

import java.util.LinkedList;

public class TextSocketServerBuffer extends WorkerThread {    
    protected final int                    process_interval;
    protected LinkedList<DataBuffer>       buffer_list;
    protected IServerDataProcessor         processor;

    public TextSocketServerBuffer() {
	super(true);
	// Sleep in milliseconds when the queue is empty or no processor is set.
	this.process_interval  = 200;
	this.buffer_list = new LinkedList<DataBuffer>();
    }

    public void addToBuffer(TextSocket socket, char[] buf, int len) {
	synchronized(buffer_list) {
	    buffer_list.offer(new DataBuffer(socket, buf, len));
	}
    }

    @Override
    public boolean preprocess() {
	System.out.println("====>>> text server buffer started.....");
	return super.preprocess();        
    }

    @Override
    public void process() {
	DataBuffer buf = null;
	synchronized (buffer_list) {
	    if (buffer_list.peek() != null) {
		buf = buffer_list.poll();
	    }
	}
	// With no processor set, an entry that was already polled is discarded, not requeued.
	if (buf != null && processor != null)
	    processor.process(buf.socket, buf.buf, buf.len);
	else
	    try {Thread.sleep(process_interval); } catch (InterruptedException e) {}
    }

    @Override
    public void postprocess() {
	System.out.println("====>>> text server buffer stoped.....");
	// Entries still queued at stop are never processed.
	synchronized (buffer_list) {
	    for (DataBuffer buffer : buffer_list) {
		buffer.socket = null;
		buffer.buf = null;
	    }
	    buffer_list.clear();
	}
    }

    protected class DataBuffer {
	public TextSocket socket;
	public char[] buf;
	public int len;

	public DataBuffer(TextSocket socket, char[] buf, int len) {
	    this.socket = socket;
	    this.buf = buf;
	    this.len = len;
	}
    }

    public interface IServerDataProcessor {
	public void process(TextSocket socket, char[] buf, int len);
    }
}
