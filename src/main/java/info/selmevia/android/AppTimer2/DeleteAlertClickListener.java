/*
 * Handles confirmation of deleting the alert shown in AlertProfileActivity. For a category alert,
 * the category row whose id follows the colon in packageName is deleted first. Then the alert row
 * is deleted by id, AppTimerService reloads its groups and timers, and the activity closes.
 * Nothing happens when no alert entry is loaded.
 */
package info.selmevia.android.AppTimer2;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

final class DeleteAlertClickListener implements DialogInterface.OnClickListener {

	final AlertProfileActivity activity;

	DeleteAlertClickListener(final AlertProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.alertEntry != null) {
			if (activity.isCategoryAlert()) {
				try {
					// For example, "group:7" gives category id 7; only a NumberFormatException
					// from parsing is caught.
					int catId = Integer.parseInt(activity.packageName.split(":")[1]);
					CatDbHelper catDbHelper = new CatDbHelper(activity.context);
					CatEntry catEntry = catDbHelper.findById(catId);
					
					SQLiteDatabase db = catDbHelper.getWritableDatabase();
					
					db.delete("cat", "idpk=?", new String[] {String.valueOf(catEntry.id)});
					
					db.close();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
				
			// Delete from alerts
			activity.alertDbHelper = new AlertDbHelper(
					activity.context);
			AlertDbHelper alertDbHelper = activity.alertDbHelper;
			AlertEntry alert = activity.alertEntry;
			SQLiteDatabase db = alertDbHelper.getWritableDatabase();
			db.delete("alert", "idpk=?",
					new String[] { String.valueOf(alert.id) });
			db.close();

			// Update alert service
			AppTimerService.reloadAlertGroups();
			AppTimerService.refreshTimers();

			activity.finish();
		}
	}
}
