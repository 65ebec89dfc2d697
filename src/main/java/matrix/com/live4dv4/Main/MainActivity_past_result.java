/*
 * Lets the user pick a past date and asks a server whether results exist for that day. On entry a
 * date picker opens. Picking a date formats it as yyyy-MM-dd, stores it in the activity's value
 * field and starts a background task that posts to util.result_past_result plus that date. A
 * status of "true" in the reply opens Live4dResultActivity with the date; anything else leaves the
 * user here with a no-result or connection message. Screen and menu text follow the "language"
 * preference, which is read once in onCreate.
 */
package matrix.com.live4dv4.Main;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import matrix.com.live4dv4.PhoneProfile.JSONParser_4d_results;
import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_past_result extends AppCompatActivity
{
	/**
	 * Selected date string, set by DatePickerFragment.onDateSet before each request;
	 * doInBackground appends it to the URL, and it is also passed on to the result screen.
	 */
	String value;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute; each request resets it first.
	 */
	String JsonMsg_past_result_status;

	/**
	 * Language code from preferences, or null when none has been saved; "cn" is the only code with
	 * its own strings.
	 */
	String lang;
	/**
	 * Set only in onCreateOptionsMenu, so setLanguage("Menu") must not run before the menu has
	 * been created.
	 */
	private Menu menuView;

	FragmentManager fm = getFragmentManager();
	public String selectedday;

	@Override

    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_past_result);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The picker opens at once, so the user chooses a date before anything is fetched.
		DatePickerFragment date = new DatePickerFragment();
		date.show(getFragmentManager(), "datePicker1");

		// Must be loaded before setLanguage, which branches on lang.
		lang = loadPrefs("language");

		setLanguage("Normal");

		/* Reopen the date picker when the Select Date button is clicked */
		Button btn_selectDate = (Button) findViewById(R.id.btn_selectDate);
		// Each click shows a new picker, and each date chosen there starts another request.
		btn_selectDate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DatePickerFragment date = new DatePickerFragment();
				date.show(fm, "Dialog Fragment");
			}
		});

	}


	@Override
	public void onBackPressed()
	{
		// Back goes up to the declared parent activity instead of just finishing this screen.
		NavUtils.navigateUpFromSameTask(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_activity_setting_only, menu);
		menuView = menu;
		setLanguage("Menu");
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.action_settings:
				Intent intent = new Intent(this, MainActivity_setting.class);
				startActivity(intent);
				return true;
			// About us, terms and PDPA all open the same activity; the "key" extra tells it which
			// content to show.
			case R.id.action_aboutus:
				Intent intent_aboutus = new Intent(this, MainActivity_PDPA.class);
				intent_aboutus.putExtra("key", "aboutus");
				startActivity(intent_aboutus);
				return true;
			case R.id.action_tnc:
				Intent intent_tnc = new Intent(this, MainActivity_PDPA.class);
				intent_tnc.putExtra("key", "tnc");
				startActivity(intent_tnc);
				return true;
			case R.id.action_pdpa:
				Intent intent_pdpa = new Intent(this, MainActivity_PDPA.class);
				intent_pdpa.putExtra("key", "pdpa");
				startActivity(intent_pdpa);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Runs one server request per chosen date: onPreExecute shows a progress dialog,
	 * doInBackground fetches and parses the reply off the UI thread, and onPostExecute acts on the
	 * shared status field.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject>
	{
		private ProgressDialog pDialog;
		private String jsonString;
		private Boolean resultFound = false;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(MainActivity_past_result.this);
			pDialog.setMessage("Getting Data ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();

		}


		/* Send api, get the String json return with "responseBody = EntityUtils.toString" */
		protected JSONObject doInBackground(String... args)
		{
			new JSONParser_4d_results();

			HttpClient client = new DefaultHttpClient();
			// For example, a value of 2015-03-07 is appended directly to util.result_past_result.
			HttpPost post = new HttpPost(util.result_past_result + value);

			JSONObject pastObj = null;
			// Cleared first, so a failed request or a reply without a "status" key leaves no
			// earlier date's status behind.
			JsonMsg_past_result_status = null;

			try
			{
				HttpResponse response = client.execute(post);
				String responseBody = EntityUtils.toString(response.getEntity());
				client.getConnectionManager().shutdown();

				pastObj = new JSONObject(responseBody);
				// If the reply parses but has no "status" key, this throws after pastObj is set,
				// so a non-null object comes back and the screen shows the no-result text rather
				// than the connection text.
				JsonMsg_past_result_status = pastObj.getString("status");

			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Null after a network or parse failure, which onPostExecute reports as a connection
			// problem. Otherwise it decides only on the status field.
			return pastObj;
		}


		protected void onPostExecute(JSONObject json)
		{
			// A screen that was left or rotated meanwhile has no window for the dialog.
			if (isFinishing() || isChangingConfigurations())
			{
				return;
			}
			final TextView input_TV = (TextView) findViewById(R.id.txt1);
			final TextView input2_TV = (TextView) findViewById(R.id.txt2);
			// The dialog is dismissed before the result is shown, in both the success and the
			// failure branch.
			pDialog.dismiss();

			// Comparing from the literal side also handles a null status, which happens when the
			// request failed.
			if ("true".equals(JsonMsg_past_result_status))
			{
				Intent i = new Intent(MainActivity_past_result.this, Live4dResultActivity.class);
				// The result screen receives the same yyyy-MM-dd string that was sent to the
				// server.
				i.putExtra("key", value);
				startActivity(i);

			} else
			{

				// A null language, or any code other than "cn", uses the default no-result text. A
				// request that got no reply shows the connection text instead.
				if (lang != null)
				{
					if (lang.equals("cn"))
					{
						input_TV.setText(getResources().getString(json == null ? R.string.tv_ct_msg_cn : R.string.tv_no_result_cn));
						input2_TV.setText(value);
					} else
					{
						input_TV.setText(getResources().getString(json == null ? R.string.tv_ct_msg : R.string.tv_no_result));
						input2_TV.setText(value);
					}
				} else
				{
					input_TV.setText(getResources().getString(json == null ? R.string.tv_ct_msg : R.string.tv_no_result));
					input2_TV.setText(value);
				}
			}
		}
	} // End JSONParse



	/* User opens the calendar to select a day; after selecting, onDateSet is called back */
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{

		String dayOfTheWeek;

		/**
		 * Builds a picker that starts on today and allows only dates from a fixed earliest day up
		 * to today.
		 */
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{


			/* Set the calendar date and range. */
			final Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);

			Calendar cal = new GregorianCalendar();
			Calendar minAllowDate = Calendar.getInstance();
			// Hour, minute and second are zeroed, but the milliseconds keep whatever value
			// getInstance gave them.
			minAllowDate.set(2005, Calendar.JULY, 23, 0, 0,0);
			long minDate = minAllowDate.getTimeInMillis();

			DatePickerDialog myDialog = new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
			myDialog.getDatePicker().setMinDate(minDate);
			Log.i("onCreateDialog", "onCreateDialog : MinDate() : " + minDate);

			// Latest selectable date is today.
			cal.add(Calendar.DATE, 0);
			Date maxAllowDate = cal.getTime();
			myDialog.getDatePicker().setMaxDate(maxAllowDate.getTime());
			Log.i("onCreateDialog", "onCreateDialog : MaxDate() : " + maxAllowDate);


			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Back closes the whole activity, not just the dialog. Every other key goes on
					// to the dialog, so it can be used with keys.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						// Close this activity
						getActivity().finish();
						return true;
					}
					return false;
				}
			});

			// Cancelling by an outside touch or the Cancel button closes the picker without
			// calling onDateSet, so no request is sent.
			myDialog.setCanceledOnTouchOutside(true);

			// Replaces the picker's negative button so that Cancel only dismisses the dialog.
			myDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new
					DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});

			return myDialog;
		}


		@Override
		public void onCancel(DialogInterface dialog)
		{
			super.onCancel(dialog);
		}


		/* Called when a date is picked; shows it and loads its results */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day)
		{
				// The picker's month is zero-based, as GregorianCalendar expects, and the MM
				// pattern prints it one higher: month index 2, day 7 formats as year-03-07.
				GregorianCalendar calendar = new GregorianCalendar(year, month, day);

				// The cast requires this fragment to be hosted only by MainActivity_past_result.
				MainActivity_past_result activity = (MainActivity_past_result) getActivity();
				final TextView input_TV = (TextView) activity.findViewById(R.id.txt1);
				final TextView input2_TV = (TextView) activity.findViewById(R.id.txt2);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				String selectedDate;
				if (calendar != null)
				{
					selectedDate = sdf.format(calendar.getTime());
				} else
				{
					selectedDate = null;
				}

				// Must be set before execute, because doInBackground reads value to build the URL.
				activity.value = selectedDate;
				input_TV.setText(selectedDate);

				// Show loading wheel and send data to server.
				activity.new JSONParse().execute();

		}
	} // End class DatePickerFragment extends DialogFragment implements OnDateSetListener


	/**
	 * "Normal" sets the message text and the date button, and "Menu" sets the four menu titles;
	 * any other type string changes nothing. "my", any unknown code and a null language all get
	 * the default strings.
	 */
	protected void setLanguage(String type)
	{

		switch (type)
		{
			case "Normal":
				final TextView input_TV = (TextView) findViewById(R.id.txt1);
				Button btn_selectDate = (Button) findViewById(R.id.btn_selectDate);

				if (lang == null)
				{
					input_TV.setText(R.string.tv_no_result);
					btn_selectDate.setText(R.string.tv_select_date);
				} else if (lang.equals("cn"))
				{
					input_TV.setText(R.string.tv_no_result_cn);
					btn_selectDate.setText(R.string.tv_select_date_cn);
				} else if (lang.equals("my"))
				{
					input_TV.setText(R.string.tv_no_result);
					btn_selectDate.setText(R.string.tv_select_date);
				} else
				{
					input_TV.setText(R.string.tv_no_result);
					btn_selectDate.setText(R.string.tv_select_date);
				}
				break;

			case "Menu":

				// Dereferences menuView, so this case depends on onCreateOptionsMenu having run
				// first.
				MenuItem settings = menuView.findItem(R.id.action_settings);
				MenuItem tv_aboutus = menuView.findItem(R.id.action_aboutus);
				MenuItem tv_tnc = menuView.findItem(R.id.action_tnc);
				MenuItem tv_pdpa = menuView.findItem(R.id.action_pdpa);

				if (lang == null)
				{
					settings.setTitle(R.string.tv_settings);
					tv_aboutus.setTitle(R.string.tv_about_us);
					tv_tnc.setTitle(R.string.tv_terms_n_condition);
					tv_pdpa.setTitle(R.string.tv_pdpa);
				} else if (lang.equals("cn"))
				{
					settings.setTitle(R.string.tv_settings_cn);
					tv_aboutus.setTitle(R.string.tv_about_us_cn);
					tv_tnc.setTitle(R.string.tv_terms_n_condition_cn);
					tv_pdpa.setTitle(R.string.tv_pdpa_cn);
				} else if (lang.equals("my"))
				{
					settings.setTitle(R.string.tv_settings);
					tv_aboutus.setTitle(R.string.tv_about_us);
					tv_tnc.setTitle(R.string.tv_terms_n_condition);
					tv_pdpa.setTitle(R.string.tv_pdpa);
				} else
				{
					settings.setTitle(R.string.tv_settings);
					tv_aboutus.setTitle(R.string.tv_about_us);
					tv_tnc.setTitle(R.string.tv_terms_n_condition);
					tv_pdpa.setTitle(R.string.tv_pdpa);
				}
				break;
		}
	}


	//reading from sharedPreferences
	private String loadPrefs(String key)
	{
		// Reads the app's default preferences; a key that was never saved yields null, which the
		// callers treat as the default language.
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		return sharedPreferences.getString(key, null);
	}

} // End class
