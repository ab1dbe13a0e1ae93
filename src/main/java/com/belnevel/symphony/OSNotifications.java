/*
 * Schedules local notifications that survive process restarts by keeping them in an XML file in
 * the app's files folder, sorted by ascending due time. Each public method reads the whole list
 * from that file, changes it, writes it back and re-arms a single RTC_WAKEUP alarm for the
 * earliest entry. When the alarm fires, onReceive delivers every due entry and arms the next one.
 * A due entry becomes a status-bar notification when no activity is counted as running; otherwise
 * it launches the project activity directly. The activity class to launch is shared through a
 * static field that is also persisted in the file.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class OSNotifications extends BroadcastReceiver {

	/**
	 * Tag used for every warning this class writes to the Android log.
	 */
	private static final String LOG_TAG = "SymphonyJava";

	/**
	 * Element and attribute names of the XML file. readNotificationList and saveNotificationList
	 * must use the same names, or saved entries are not read back.
	 */
	private static final String NOTIFICATIONS_TAG = "Notifications";
	private static final String INDEX_TAG = "index";
	private static final String NOTIFICATION_TAG = "Notification";
	private static final String USER_DATA_TAG = "UserData";
	private static final String PROJECT_ACTIVITY_TAG = "symProjectActivity";
	private static final String ID_TAG = "id";
	private static final String TITLE_TAG = "title";
	private static final String TEXT_TAG = "text";
	private static final String ICON_TAG = "icon";
	private static final String WHEN_TAG = "when";
	private static final String KEY_TAG = "key";
	private static final String VALUE_TAG = "value";

	/**
	 * Upper bound of the rolling index. Once incrementing passes it, the counter restarts, so
	 * 999999 is followed by 0.
	 */
	private static final int MAX_NOTIFICATION_INDEX = 999999;

	/**
	 * Class name of the activity that due entries launch. create, cancel and clear set it from the
	 * calling activity, it is written as the root symProjectActivity attribute, and
	 * readNotificationList restores it as a side effect, so a receiver in a fresh process can
	 * still find it. While it is empty, due entries are dropped without being shown.
	 */
	private static String projectActivityClassName = "";
	
	static boolean isCancelCall = false;

	/**
	 * Alarm callback that walks the sorted list from its head. Each entry whose time has come is
	 * delivered and removed; the first entry still in the future re-arms the alarm and stops the
	 * loop. Example: at now 5000 with whens 4000, 5000 and 9000, the first two are delivered and
	 * an alarm is set for 9000. The file is rewritten only if something was removed.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String filesFolderStr = Utils.getFilesDir(context);

		String ntfFileName = filesFolderStr + "/notifications.xml";
		File ntfFile = new File(ntfFileName);
		NotificationList notificationsList = readNotificationList(ntfFile, true);
		if (notificationsList.isEmpty()) return;

		boolean canBuildOsNotification = false;
		// Status-bar notifications are built only while the running-activity count is zero;
		// otherwise each due entry's intent is sent straight to the activity.
		if (SymphonyActivity.getNumRunnigActivities() == 0) {
			canBuildOsNotification = true;
		}

		boolean needSaveNotificationList = false;
		long currentTime = System.currentTimeMillis();
		while (true) {
			if (notificationsList.isEmpty())
				break;

			NotificationData nd;
			nd = notificationsList.get(0);
			if (nd == null)
				break;
			// Uses >= so an entry due exactly now is delivered; the list order means every later
			// entry is due no earlier than this one.
			if (currentTime >= nd.when) {

				// Prepare notification intent...
				if ((projectActivityClassName != null)
						&& (!projectActivityClassName.isEmpty())) {
					Class projectActivityClass = null;
					try {
						// If the stored name does not resolve, the trace is printed and the entry
						// is still removed below without being delivered.
						projectActivityClass = Class
								.forName(projectActivityClassName);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (projectActivityClass != null) {

						Intent notificationIntent = new Intent(context,
								projectActivityClass);

						// Each entry has its own PendingIntent (its index as the request code),
						// so opening one brings its own extras.
						notificationIntent.putExtra("IsSymphonyNotification",
								"yes");
						// Each user data pair becomes a string extra under its own key; a later
						// pair with a repeated key overwrites the earlier value.
						int numUserDataNodes = (nd.userData != null) ? nd.userData.size() : 0;
						for (int j = 0; j < numUserDataNodes; ++j) {
							UserData userData = nd.userData.get(j);
							notificationIntent.putExtra(userData.key,
									userData.value);
						}

						// Build local notifications:
						PendingIntent contentIntent = PendingIntent
								.getActivity(context, nd.index, notificationIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);

						if (canBuildOsNotification) {

							// The icon is looked up by resource name, so icon "ic_alarm" becomes
							// the package name plus ":drawable/ic_alarm". getIdentifier returns 0
							// when no such drawable exists, and then nothing is posted.
							String fullIconName = context.getPackageName()
									+ ":drawable/" + nd.icon;
							Resources resources = context.getResources();
							int iconId = resources.getIdentifier(fullIconName,
									null, null);
							if (iconId != 0) {

								// Auto-cancel removes the notification once it is tapped. The
								// entry's index is also the notify id, so each entry gets its own
								// status-bar slot.
								Notification newNotification = new NotificationCompat.Builder(
										context).setContentIntent(contentIntent)
										.setSmallIcon(iconId)
										.setContentTitle(nd.title)
										.setContentText(nd.text)
										.setWhen(nd.when)
										.setDefaults(
												Notification.DEFAULT_SOUND)
										.setAutoCancel(true)
										.build();

								if (newNotification != null) {
									NotificationManager nm = (NotificationManager) context
											.getSystemService(Context.NOTIFICATION_SERVICE);
									nm.notify(nd.index, newNotification);
								}
							}
						} else {
							try {
								// Sending the PendingIntent starts the activity at once with the
								// same extras; a cancelled intent only prints its trace.
								contentIntent.send();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				// Removal happens whether or not anything was shown, so this loop delivers an
				// entry at most once.
				try {
					notificationsList.remove(0);
					needSaveNotificationList = true;
				} catch (Exception e) {
					break;
				}

			} else {
				// Only the first future entry needs an alarm because the list is sorted, and
				// setAlarm replaces any earlier alarm.
				setAlarm(context, nd.when);
				break;
			}

		}

		if (needSaveNotificationList) {
			saveNotificationList(ntfFile, notificationsList, false);
		}

	}

	/**
	 * Adds or replaces the entry with the given id and returns true after writing the list and
	 * re-arming the alarm, whatever the result of the write. It returns false only when the folder
	 * or the file cannot be created. An empty id never replaces anything, so such entries
	 * accumulate. A time that is not after now adds nothing, yet still removes an existing entry
	 * with that id and returns true.
	 */
	public static boolean createNotification(Activity activity, String id,
			String title, String text, String icon, String[] userDataKeys,
			String[] userDataValues, long when, boolean canPrintExceptions) {

		boolean res = false;
		String filesFolderStr = Utils.getFilesDir(activity);

		if (!Utils.createFolder(filesFolderStr, canPrintExceptions)) {
			if (canPrintExceptions) {
				Log.w(LOG_TAG, String.format("Can't create folder = %s",
						filesFolderStr));
			}
		} else {

			String ntfFileName = filesFolderStr + "/notifications.xml";
			File ntfFile = new File(ntfFileName);
			NotificationList notificationsList = readNotificationList(ntfFile,
					canPrintExceptions);

			// A missing file is created empty first; if that fails, the method returns false
			// without changing anything.
			if (!ntfFile.exists()) {
				boolean isFileCreationOK = false;
				try {
					isFileCreationOK = ntfFile.createNewFile();
				} catch (Exception e) {
					if (canPrintExceptions) {
						e.printStackTrace();
					}
					return res;
				}

				if (!isFileCreationOK) {
					Log.w(LOG_TAG, String.format("Can't create file = %s",
							ntfFileName));
					return res;
				}
			}
			long currentTime = System.currentTimeMillis();
			// Clear overdue notifications:
			removeOverdueNotifications(notificationsList, currentTime);

			int numElements = notificationsList.size();
			NotificationData nd;

			// Find node with the same id, and remove it:
			if (!id.isEmpty()) {
				// Only the first entry with a matching id is removed. The loop breaks right after
				// the removal, so the stale numElements bound is never used past it.
				for (int i = 0; i < numElements; ++i) {
					nd = notificationsList.get(i);
					if (nd != null) {
						if (nd.id.compareTo(id) == 0) {
							try {
								notificationsList.remove(i);
							} catch (Exception e) {
								// nothing
							}
							break;
						}
					}
				}
			}

			// Only future times are stored; a time at or before now leaves the list without a new
			// entry.
			if (when > currentTime) {

				// The counter is advanced before use, so the first entry in a new file gets index
				// 1. The value serves as both the PendingIntent request code and the notify id.
				++notificationsList.lastNotificationIndex;
				if (notificationsList.lastNotificationIndex > MAX_NOTIFICATION_INDEX) {
					notificationsList.lastNotificationIndex = 0;
				}

				NotificationData curNotification = new NotificationData();
				curNotification.id = id;
				curNotification.title = title;
				curNotification.text = text;
				curNotification.icon = icon;
				curNotification.when = when;
				curNotification.index = notificationsList.lastNotificationIndex;
				curNotification.userData = null;

				// User data is kept only when both arrays are non-null, non-empty and of equal
				// length; any mismatch stores the entry without user data rather than failing.
				if ((userDataKeys != null) && (userDataKeys.length > 0)
						&& (userDataValues != null)
						&& (userDataValues.length > 0)
						&& (userDataKeys.length == userDataValues.length)) {
					curNotification.userData = new LinkedList<UserData>();

					for (int i = 0; i < userDataKeys.length; ++i) {
						UserData userData = new UserData();
						userData.key = userDataKeys[i];
						userData.value = userDataValues[i];
						curNotification.userData.add(userData);
					}
				}

				// Insert notification in list before item with greater when:
				numElements = notificationsList.size();
				// Inserting before the first strictly later entry keeps the list sorted and puts a
				// new entry after others with the same time. Example: with whens 100, 200, 200 and
				// 300, a new 200 goes in at position 3, just before 300.
				for (int i = 0; i < numElements; ++i) {
					nd = notificationsList.get(i);
					if (nd != null) {
						if (nd.when > when) {

							notificationsList.add(i, curNotification);
							curNotification = null;
							break;
						}
					}
				}
				// If curNotification != null, than it is the latest element and
				// have to be inserted to the last position
				if (curNotification != null) {
					notificationsList.add(curNotification);
				}
			}

			// Recorded before saving so the file carries the activity that the receiver will
			// launch.
			projectActivityClassName = activity.getClass().getName();
			saveNotificationList(ntfFile, notificationsList, canPrintExceptions);

			// The head is the earliest pending entry, so the alarm is armed for its time.
			if (!notificationsList.isEmpty()) {
				NotificationData notificationData = notificationsList.get(0);
				if (notificationData != null) {

					setAlarm(activity, notificationData.when);
				}
			}
			res = true;
		}

		return res;
	}

	/**
	 * Removes the first entry with the given id, drops overdue entries, saves, and re-arms the
	 * alarm for the new head. An empty id returns before the file is read. If the list ends up
	 * empty, no alarm is set, so an alarm already pending still fires and onReceive returns on the
	 * empty list.
	 */
	public static void cancelNotification(Activity activity,
			String notificationId, boolean canPrintExceptions) {

		if (notificationId.isEmpty())
			return;

		String filesFolderStr = Utils.getFilesDir(activity);

		String ntfFileName = filesFolderStr + "/notifications.xml";
		File ntfFile = new File(ntfFileName);

		NotificationList notificationsList = readNotificationList(ntfFile,
				canPrintExceptions);

		int numNotifications = notificationsList.size();
		NotificationData nd;
		for (int i = 0; i < numNotifications; ++i) {
			nd = notificationsList.get(i);
			if (nd != null) {
				if (nd.id.compareTo(notificationId) == 0) {
					try {
						notificationsList.remove(i);
					} catch (Exception e) {
						if (canPrintExceptions) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}
		long currentTime = System.currentTimeMillis();
		removeOverdueNotifications(notificationsList, currentTime);

		projectActivityClassName = activity.getClass().getName();
		saveNotificationList(ntfFile, notificationsList, canPrintExceptions);

		if (!notificationsList.isEmpty()) {
			nd = notificationsList.get(0);
			if (nd != null) {
				setAlarm(activity, nd.when);
			}
		}

	}

	/**
	 * Clears shown notifications, cancels the pending alarm and saves an empty list. The saved
	 * list keeps the stored index counter, so indexes keep advancing after a clear.
	 */
	public static void claerAllNotifications(Activity activity,
			boolean canPrintExceptions) {

		// clear received notifications:
		clearReceivedNotifications(activity);

		// Clear alarm:
		AlarmManager alarmManager = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null) {
			// The intent and request code 0 match those in setAlarm, so this builds an equivalent
			// PendingIntent and the cancel reaches that alarm.
			Intent alarmIntent = new Intent(activity, OSNotifications.class);
			PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(activity, 0,
					alarmIntent, 0);
			if (alarmPendingIntent != null) {
				alarmManager.cancel(alarmPendingIntent);
			}
		}

		// Remove notification list:
		String filesFolderStr = Utils.getFilesDir(activity);
		String ntfFileName = filesFolderStr + "/notifications.xml";
		File ntfFile = new File(ntfFileName);
		NotificationList notificationsList = readNotificationList(ntfFile,
				canPrintExceptions);
		notificationsList.clear();
		projectActivityClassName = activity.getClass().getName();
		saveNotificationList(ntfFile, notificationsList, canPrintExceptions);
	}

	/**
	 * Removes every notification this app has posted, not only those scheduled here.
	 */
	public static void clearReceivedNotifications(Context context) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	/**
	 * List of entries plus the rolling index counter, which is persisted as the root index
	 * attribute.
	 */
	static class NotificationList extends LinkedList<NotificationData> {
		private static final long serialVersionUID = 1L;
		public int lastNotificationIndex = 0;
	}

	/**
	 * One scheduled entry. when is wall-clock milliseconds as returned by
	 * System.currentTimeMillis, and index is both the request code and the notify id.
	 */
	static class NotificationData {
		String id;
		String title;
		String text;
		String icon;
		long when;
		int index;
		LinkedList<UserData> userData;
	}

	/**
	 * Key and value pair delivered as a string extra of the launch intent.
	 */
	static class UserData {
		String key;
		String value;
	}

	/**
	 * Request code 0 and the same receiver intent yield the same PendingIntent each time, so each
	 * call replaces the previous alarm rather than adding another one.
	 */
	private static void setAlarm(Context context, long when) {
		Intent alarmIntent = new Intent(context, OSNotifications.class);
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
				0);
		if (alarmPendingIntent != null) {
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (alarmManager != null) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, when, alarmPendingIntent);
			}
		}
	}

	/**
	 * Returns a new list filled from the file in file order, which is the saved sorted order. A
	 * missing or unopenable file gives an empty list, and a parse error returns the entries read
	 * so far. As a side effect, the root symProjectActivity attribute overwrites
	 * projectActivityClassName.
	 */
	private static NotificationList readNotificationList(File notificationFile,
			boolean canPrintExceptions) {

		NotificationList notificationsList = new NotificationList();

		if (notificationFile.exists()) {
			FileReader fileReader = null;
			XmlPullParser xmlParser = Xml.newPullParser();
			try {
				fileReader = new FileReader(notificationFile);
				xmlParser.setInput(fileReader);
			} catch (Exception e) {
				if (canPrintExceptions) {
					e.printStackTrace();
				}
				closeReader(fileReader);
				return notificationsList;
			}

			int eventType;
			try {
				eventType = xmlParser.getEventType();
			} catch (Exception e) {
				if (canPrintExceptions) {
					e.printStackTrace();
				}
				closeReader(fileReader);
				return notificationsList;
			}

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {

					String nodeName = xmlParser.getName();
					if ((nodeName != null)
							&& (nodeName.compareTo(NOTIFICATIONS_TAG) == 0)) {

						int attrNum;
						int numAttributes = xmlParser.getAttributeCount();
						for (attrNum = 0; attrNum < numAttributes; ++attrNum) {

							String attrName = xmlParser
									.getAttributeName(attrNum);
							// Root attributes with an empty name or value are skipped, so the
							// defaults stay in place.
							if ((attrName == null) || attrName.isEmpty())
								continue;

							String attrValue = xmlParser
									.getAttributeValue(attrNum);
							if ((attrValue == null) || attrValue.isEmpty())
								continue;

							// An index that does not parse leaves the counter at 0.
							if (attrName.compareTo(INDEX_TAG) == 0) {
								try {
									notificationsList.lastNotificationIndex = Integer
											.parseInt(attrValue);
								} catch (Exception e) {
									// nothing, use default value...
								}
							} else if (attrName
									.compareTo(PROJECT_ACTIVITY_TAG) == 0) {
								projectActivityClassName = attrValue;
							}
						}
					}
					if ((nodeName != null)
							&& (nodeName.compareTo(NOTIFICATION_TAG) == 0)) {
						NotificationData curNotification = new NotificationData();

						int attrNum;
						int numAttributes = xmlParser.getAttributeCount();
						for (attrNum = 0; attrNum < numAttributes; ++attrNum) {

							String attrName = xmlParser
									.getAttributeName(attrNum);
							if ((attrName == null) || attrName.isEmpty())
								continue;

							String attrValue = xmlParser
									.getAttributeValue(attrNum);

							// Unlike root attributes, empty values are kept here. A when that
							// fails to parse stays 0, which makes the entry overdue on the next
							// pass.
							if (attrName.compareTo(ID_TAG) == 0) {
								curNotification.id = attrValue;
							} else if (attrName.compareTo(TITLE_TAG) == 0) {
								curNotification.title = attrValue;
							} else if (attrName.compareTo(TEXT_TAG) == 0) {
								curNotification.text = attrValue;
							} else if (attrName.compareTo(ICON_TAG) == 0) {
								curNotification.icon = attrValue;
							} else if (attrName.compareTo(WHEN_TAG) == 0) {
								try {
									curNotification.when = Long
											.parseLong(attrValue);
								} catch (Exception e) {
									// nothing
								}
							} else if (attrName.compareTo(INDEX_TAG) == 0) {
								try {
									curNotification.index = Integer
											.parseInt(attrValue);
								} catch (Exception e) {
									// nothing
								}
							}
						}

						notificationsList.add(curNotification);
					}

					if ((nodeName != null)
							&& (nodeName.compareTo(USER_DATA_TAG) == 0)) {

						// A UserData element that comes before any Notification makes getLast
						// throw on the empty list; the exception is swallowed and that element is
						// skipped.
						try {
							// User data belongs to the most recently read notification
							NotificationData curNotification = notificationsList
									.getLast();
							if (curNotification.userData == null) {
								curNotification.userData = new LinkedList<OSNotifications.UserData>();
							}
							UserData userData = new UserData();

							int attrNum;
							int numAttributes = xmlParser.getAttributeCount();
							for (attrNum = 0; attrNum < numAttributes; ++attrNum) {

								String attrName = xmlParser
										.getAttributeName(attrNum);
								if ((attrName == null) || attrName.isEmpty())
									continue;

								String attrValue = xmlParser
										.getAttributeValue(attrNum);

								if (attrName.compareTo(KEY_TAG) == 0) {
									userData.key = attrValue;
								} else if (attrName.compareTo(VALUE_TAG) == 0) {
									userData.value = attrValue;
								}
							}

							curNotification.userData.add(userData);
						} catch (Exception e) {
							// nothing
						}
					}

				}
				try {
					// If advancing fails, the reader is closed and the entries parsed so far are
					// kept.
					eventType = xmlParser.next();
				} catch (Exception e) {
					if (canPrintExceptions) {
						e.printStackTrace();
					}
					closeReader(fileReader);
					return notificationsList;
				}
			}
			closeReader(fileReader);
		}

		return notificationsList;
	}

	/**
	 * Close that accepts null and ignores errors raised while closing.
	 */
	private static void closeReader(FileReader reader) {
		if (reader == null)
			return;
		try {
			reader.close();
		} catch (Exception e) {
			// nothing
		}
	}

	/**
	 * Overwrites the file with the whole list and returns true only when the document was finished
	 * and the stream closed without error. Each Notification element carries id, title, text,
	 * icon, when and index attributes, with its UserData children nested inside.
	 */
	private static boolean saveNotificationList(File file,
			NotificationList list, boolean canPrintExceptions) {

		boolean res = false;

		FileOutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(file);
		} catch (Exception e) {
			if (canPrintExceptions) {
				e.printStackTrace();
			}
			return res;
		}

		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {
			xmlSerializer.setOutput(fileStream, "UTF-8");
			// The root element is written first with the counter and the activity class, which
			// readNotificationList reads back.
			xmlSerializer.startDocument(null, Boolean.valueOf(true));

			xmlSerializer.startTag(null, NOTIFICATIONS_TAG);
			xmlSerializer.attribute(null, INDEX_TAG,
					String.valueOf(list.lastNotificationIndex));
			xmlSerializer.attribute(null, PROJECT_ACTIVITY_TAG,
					projectActivityClassName);
		} catch (Exception e) {
			if (canPrintExceptions) {
				e.printStackTrace();
			}
			return res;
		}

		int numElements = list.size();
		NotificationData nd;
		for (int i = 0; i < numElements; ++i) {

			nd = list.get(i);
			if (nd == null)
				continue;

			// A failure inside one entry prints its trace, and writing moves on to the next entry.
			try {
				xmlSerializer.startTag(null, NOTIFICATION_TAG);

				xmlSerializer.attribute(null, ID_TAG, nd.id);
				xmlSerializer.attribute(null, TITLE_TAG, nd.title);
				xmlSerializer.attribute(null, TEXT_TAG, nd.text);
				xmlSerializer.attribute(null, ICON_TAG, nd.icon);
				xmlSerializer.attribute(null, WHEN_TAG, String.valueOf(nd.when));
				xmlSerializer.attribute(null, INDEX_TAG,
						String.valueOf(nd.index));

				int userDataNodes = (nd.userData != null) ? nd.userData.size() : 0;
				if (userDataNodes > 0) {
					UserData userData;
					for (int j = 0; j < userDataNodes; ++j) {
						userData = nd.userData.get(j);

						xmlSerializer.startTag(null, USER_DATA_TAG);
						xmlSerializer.attribute(null, KEY_TAG, userData.key);
						xmlSerializer.attribute(null, VALUE_TAG, userData.value);
						xmlSerializer.endTag(null, USER_DATA_TAG);
					}
				}

				xmlSerializer.endTag(null, NOTIFICATION_TAG);
			} catch (Exception e) {
				if (canPrintExceptions) {
					e.printStackTrace();
				}
				continue;
			}
		}

		try {
			xmlSerializer.endTag(null, NOTIFICATIONS_TAG);
			xmlSerializer.endDocument();

			xmlSerializer.flush();
			fileStream.close();
			res = true;
		} catch (Exception e) {
			if (canPrintExceptions) {
				e.printStackTrace();
			}
		}

		return res;
	}

	/**
	 * Pops due entries from the head and stops at the first future one, relying on the ascending
	 * order. Example: at now 1000 with whens 900, 1000 and 1500, the first two are removed and
	 * 1500 remains.
	 */
	private static void removeOverdueNotifications(
			NotificationList notificationsList, long currentTime) {

		NotificationData nd;
		while (true) {
			if (notificationsList.isEmpty())
				break;
			nd = notificationsList.get(0);
			if (nd == null)
				break;
			if (currentTime >= nd.when) {
				notificationsList.remove(0);
			} else {
				break;
			}
		}
	}

}
