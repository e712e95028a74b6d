/*
 * Demo that opens one shared TaskWaitDialog centred on the screen and feeds it tasks from several
 * threads. Three threads each add a task keyed by their own Runnable, then change its message,
 * sleep, and remove it. The starts are staggered, so the panels stack up in the frame and then
 * disappear. The third task has a 0..100 bar and stops early if cancelled. main adds one more task
 * with a null reference and keys it by the returned Task.
 */
package de.melbera.taskwaitdialog;

public class TestDialog {
	/**
	 * Static so that the anonymous threads and main share one dialog; the constructor assigns it,
	 * so main has to construct TestDialog before using t.
	 */
	static TaskWaitDialog t;

	public TestDialog() {
		t = new TaskWaitDialog(null);
		System.out.println("starting the tasks");

        // 1st task
        (new Thread(new Runnable(){
             public void run(){

                 // this is the anonymous Runnable, a key unique to this thread and reused for
                 // every later call on its task.
                 t.addTask("task1", this, TaskWaitDialog.TASK_INFINITE, TaskWaitDialog.TASK_CANCEABLE);
                 t.setTaskMessage(this, "starting long task");
                 try {
                     Thread.sleep(3000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 t.setTaskMessage(this, "ending long task");
                 try {
                     Thread.sleep(1000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 t.removeTask(this);
                     
             }
        })).start();

        // 2nd task
        System.out.println("starting the tasks 2");
        (new Thread(new Runnable(){
             public void run(){
                 try {
                     // The start delays of 0, 1000 and 1500 ms make the tasks appear one after
                     // another.
                     Thread.sleep(1000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 t.addTask("task2", this,TaskWaitDialog.TASK_INFINITE,TaskWaitDialog.TASK_NOTCANCEABLE);
                 t.setTaskMessage(this, "starting long task 2");
                 try {
                     Thread.sleep(3000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 t.setTaskMessage(this, "ending long task 2");
                 try { Thread.sleep(2000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 t.removeTask(this);
             }
        })).start();

        // 3rd task with progress updates
        System.out.println("starting the tasks 3");
        
        (new Thread(new Runnable(){
             public void run(){
                 try {
                     Thread.sleep(1500);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 // The loop sends 0 to 99 at about 30 ms a step, so the bar climbs to 99% in
                 // roughly 3 seconds.
                 t.addTask("task3", this, TaskWaitDialog.TASK_PROGRESSING, TaskWaitDialog.TASK_CANCEABLE, 0, 100);
                 t.setTaskMessage(this, "starting long task 3");
                 for (int n = 0; n < 100; n++){
                     try {
                         Thread.sleep(30);
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     }
                     t.setTaskProgress(this,n);

                     //stop once the user canceled the task
                     if ( t.isTaskCanceled(this) ) break;
                 }

                 t.setTaskMessage(this, "ending long task 3");
                 try {
                     Thread.sleep(3000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 t.removeTask(this);
             }
        })).start();

    }

    public static void main (String[] args){
        new TestDialog();

        // A null reference makes addTask key the map by the Task itself, so the returned object is
        // the handle for later calls.
        Object ref = t.addTask("header", null, TaskWaitDialog.TASK_INFINITE, TaskWaitDialog.TASK_CANCEABLE);

        t.setTaskMessage(ref, "neue nachricht");

        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        t.removeTask(ref);
    }

}
