/*
 * Starts each given Runnable on its own new thread and blocks the caller of run until all of them
 * have finished. An optional runnable from setInBetweenRunnable runs after each task on that
 * task's thread, so those calls can overlap. Each Loader holds its own monitor while working and
 * signals completion through isFinish and notifyAll.
 */
package ru.valvonex.tools;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * блокирует поток до полного выполнения всех задач
 */
public class MultiloadRunnable implements Runnable {

	protected Runnable[] itemsLoads = null;
	protected Runnable postExecuteRunnable = null;
	
	public MultiloadRunnable(final boolean useUiThread, Runnable...runnables){
		itemsLoads = runnables;
	}
	
	public MultiloadRunnable(final Runnable...runnables){
		itemsLoads = runnables;
	}
	// задаем действие, выполняемое после каждой задачи
	public void setInBetweenRunnable(Runnable postExecuteRunnable) {
		this.postExecuteRunnable = postExecuteRunnable;
	}
			
	@Override
	public void run() {
		if(itemsLoads != null){
			Loader loader = null;
			final List<Loader> loaders = new ArrayList<Loader>(); 
			for (Runnable item : itemsLoads) {
				loader = new Loader(item, postExecuteRunnable);
				loaders.add(loader);
				final Thread thread = new Thread(loader, "Multiload_runnable");
				// Workers run one priority step below the main thread: a main priority of 5 gives
				// 4, while a main thread already at MIN_PRIORITY keeps 1.
				int priority = Looper.getMainLooper().getThread().getPriority();
				if(priority - 1 >= Thread.MIN_PRIORITY){
					priority = priority - 1;
				}	
				thread.setPriority(priority);
				thread.start();
			}
			
			for (Loader item : loaders) {
				synchronized (item) {
					// A Loader holds its lock for its whole task, so entering this block already
					// waits for it. The flag loop covers a waiter that got the lock first, and
					// interrupts are ignored, so waiting continues.
					while(!item.isFinish){
						try{
							item.wait();
						}catch (InterruptedException e) {
							// transparent swallow exception
						}
					}
				}
			}
		}		
	}

	class Loader implements Runnable{
		
		private final Runnable itemsLoad;
		private Runnable postExecuteRunnable = null;
		public volatile boolean isFinish = false;
		
		public Loader(Runnable runnable){
			this.itemsLoad = runnable;
		}
		
		public Loader(Runnable runnable, Runnable postExecuteRunnable){
			this.itemsLoad = runnable;
			this.postExecuteRunnable = postExecuteRunnable;
		}

		@Override
		public void run() {
			synchronized (this) {
				try {
					itemsLoad.run();
					if(postExecuteRunnable != null) {
						postExecuteRunnable.run();
					}
				} finally {
					// Set in finally, so a task that throws still releases the waiter; the
					// exception then propagates out of the worker thread's run.
					isFinish = true;
					notifyAll();
				}
			}
		}
	}
}
