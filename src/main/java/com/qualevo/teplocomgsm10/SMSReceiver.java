/*
 * Handles incoming SMS broadcasts and acts only on messages whose sender address contains the
 * device SIM number stored in GlobalSettings. For each such message, onReceive hands the body to
 * ResponseParser with a StorageManager, then signals every registered ResultReceiver, then matches
 * short status strings (leak, mains power, battery, boiler, balance) to system notifications or
 * toasts. Screens register through addNotifier and removeNotifier, and one lock object guards that
 * list, which onReceive also reads. When the named package is not running, checkSettings compares
 * input-state messages with per-sensor settings and may start myNotification's delayed alert. Two
 * notification IDs are used, so a newer alert replaces an older one that has the same ID.
 */
package com.qualevo.teplocomgsm10;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

//----------------------------------------------------------------------------------------------------------------
public class SMSReceiver extends BroadcastReceiver {

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	public static final String APP_PREFERENCES = "mysettings"; 
	public static final String APP_PREFERENCES_AGE = "Age"; 
	private static final String SCREEN_SETTINGS="status_settings";
	SharedPreferences mSettings;
	private SharedPreferences screenSettings1,screenSettings2,screenSettings3;  	

	private StringBuilder body = new StringBuilder();
	/**
	 * Screen callbacks signalled after each device message is parsed; read and changed only while
	 * holding lock.
	 */
	private ArrayList<ResultReceiver> notifiers = new ArrayList<ResultReceiver>();
	/**
	 * Guards notifiers: both registration methods and the signalling loop in onReceive synchronize
	 * on this object.
	 */
	private Object lock = new Object();
	/**
	 * Shared by the leak, battery and delayed-message notifications, so whichever is posted last
	 * replaces the others.
	 */
	private static final int NOTIFY_ID = 101; //код нотификации для оповещения
	/**
	 * Used by the mains-power and boiler notifications, which replace each other but leave the
	 * NOTIFY_ID notification in place.
	 */
	private static final int NOTIFY_ID2 = 102; 
	/**
	 * Holds the thread most recently started by myNotification; each call overwrites it, and being
	 * static it is shared by all instances.
	 */
	public static Thread notificationAlarm;
	
	Uri ringURI = Uri.parse("android.resource://com.qualevo.teplocomgsm10/raw/dewdrops2");
	
	/**
	 * Registers a screen callback only once: a receiver whose binder is already listed is ignored,
	 * so a screen that sends its receiver again is still signalled once per message.
	 */
	public void addNotifier(ResultReceiver mrr)
	{
		synchronized(lock)
		{
			if(indexOfNotifier(mrr) < 0)
				notifiers.add(mrr);
		}
	}
	/**
	 * Matches by binder rather than object reference, so a different parcelled copy from the same
	 * screen still unregisters it; does nothing when no entry matches.
	 */
	public void removeNotifier(ResultReceiver mrr)
	{
		synchronized(lock)
		{
			int i = indexOfNotifier(mrr);
			if(i >= 0)
				notifiers.remove(i);
		}
	}
	// Каждый Intent привозит свою копию ResultReceiver экрана; копии одного экрана имеют общий binder
	private int indexOfNotifier(ResultReceiver mrr)
	{
		// Linear search comparing binders by reference; it reads the list without locking, so
		// callers must already hold lock. Returns -1 when nothing matches.
		IBinder binder = binderOf(mrr);
		for(int j=0; j < notifiers.size(); j++)
		{
			if(binderOf(notifiers.get(j)) == binder)
				return j;
		}
		return -1;
	}
	/**
	 * Gets the receiver's underlying binder by writing the receiver into a temporary Parcel and
	 * reading the strong binder back.
	 */
	private static IBinder binderOf(ResultReceiver mrr)
	{
		Parcel parcel = Parcel.obtain();
		mrr.writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data; without rewinding, readStrongBinder
		// would read past what was written.
		parcel.setDataPosition(0);
		IBinder binder = parcel.readStrongBinder();
		// Returns the parcel to the pool; the binder has already been read out, so it stays valid.
		parcel.recycle();
		return binder;
	}
	/**
	 * Drops every registered callback under the same lock as the other list operations.
	 */
	public void removeAllNotifiers()
	{
		synchronized(lock)
		{
			notifiers.clear();
		}
	}
	
//=========================================================================================//	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		
		// Extras, a non-null action and a case-insensitive match with ACTION are all required
		// before the pdus extra is touched.
		if (extras != null && 
			intent.getAction() != null && 
			ACTION.compareToIgnoreCase(intent.getAction()) == 0) {
			
			// One raw byte array per PDU; each is parsed on its own, so the parts of a multipart
			// SMS are handled as separate bodies.
			Object[] smsextras = (Object[]) extras.get("pdus");

			for (int i = 0; i < smsextras.length; i++) {
				
				SmsMessage smsmsg = SmsMessage.createFromPdu((byte[]) smsextras[i]);

				String strMsgBody = smsmsg.getMessageBody();
				String strMsgSrc = smsmsg.getOriginatingAddress();
				String timestamp = String.valueOf(smsmsg.getTimestampMillis());
				
				// Settings are reloaded for every PDU, so the SIM number compared below is the
				// currently stored one.
				GlobalSettings gs = new GlobalSettings(context.getApplicationContext());
				gs.loadData();
				
				if (!strMsgBody.contains(":VHOD=NORMA;") && strMsgBody.contains(":VHOD=AVARIA;") && strMsgBody.length() < 20 && gs.strSIMCard_Number == "") {
				}

   			 // The emptiness test comes first because String.contains("") is true for every
   			 // sender, which would let any SMS through.
   			 if (!gs.strSIMCard_Number.isEmpty() && strMsgSrc.contains(gs.strSIMCard_Number)) {	//проверяем, что сообщение от SimCard прибора
				
                StorageManager sm = new StorageManager(context.getApplicationContext());
				
				// запуск обработчика сообщений
				ResponseParser rp = new ResponseParser(sm, strMsgBody, gs);
				
				Log.d("LOG_TAG", "Сообщение - " + strMsgBody);

				// The delayed alert from checkSettings is only scheduled when this package is
				// reported as not running.
				if (Helper.isAppRunning(context.getApplicationContext(), "com.qualevo.teplocomgsmpro")) {
					
					Log.d("LOG_TAG", "Приложение работает");
					
				} else { Log.d("LOG_TAG", "Приложение не работает");
				
					//добавляем вызов функции настроек	
					checkSettings(context, strMsgBody, sm);
					
				}
				
				// Runs after checkSettings, so when the app isn't running, sm has already been
				// reloaded by checkSettings before parsing.
				rp.parseAndSave();
				
				// шлем сообщение главной активити о том, что что-то изменилось
				synchronized(lock)
				{					
				// Listeners are signalled only after parseAndSave returns, so a screen that
				// reloads on this signal reads what the parser saved.
				if(notifiers.size()>0)
				{
					
					for(int j=0; j < notifiers.size(); j++)
					{
						
						// Null entries are skipped, and exceptions are swallowed so one failing
						// receiver doesn't stop the rest; code 0 with a null bundle only tells
						// them that something changed.
						try { if(notifiers.get(j)!=null) notifiers.get(j).send(0, null);
						}
						
						catch(Exception e){}
					}
				}
				}
				// end шлем сообщение главной активити
				

                    if(strMsgSrc.contains(gs.strSIMCard_Number) && (strMsgBody.contains(":VHOD=AVARIA;") && strMsgBody.length() < 20)) {             		
            		
            		// формируем нотификацию для Android
            		Intent notificationIntent = new Intent(context, MainActivity.class);                       
                    // Leak alarm, raised only for bodies containing ":VHOD=AVARIA;" and shorter
                    // than 20 characters: the marker alone is 13, so a longer report that includes
                    // it posts nothing here. FLAG_CANCEL_CURRENT replaces any earlier
                    // PendingIntent with request code 0 for MainActivity.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                     
                    Resources res = context.getResources();
                    Notification.Builder builder = new Notification.Builder(context);
                     
                    builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.notify_icon).setTicker("ВНИМАНИЕ ПРОИЗОШЛА ПРОТЕЧКА!! Предупреждение!").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Оповещение").setContentText("ПРОТЕЧКА! АВАРИЯ!");
                    Notification notification = builder.build();
                    // Assigning rather than OR-ing leaves sound as the only default.
                    notification.defaults = Notification.DEFAULT_SOUND;

        			// Red LED colour; the FLAG_SHOW_LIGHTS bit added below is what makes these LED
        			// fields take effect.
        			notification.ledARGB = 0xffff0000;
         		    notification.ledOffMS = 0;
         		    notification.ledOnMS = 1;
         		    notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.notify(NOTIFY_ID, notification);	
                    // END.формируем нотификацию для Android

                    //Переводим информацию для виджета
                    
        			String ACTION_WIDGET_RECEIVER="ActionReceiverWidget";
        			Intent active3 = new Intent(context, DateTimeAppWidget.class);
        			active3.setAction(ACTION_WIDGET_RECEIVER);
        			active3.putExtra("msg3", "Внимание, произошла протечка");
        			PendingIntent actionPendingIntent3 = PendingIntent.getBroadcast(context, 0, active3, 0);
        			//END переводим информацию для виджета

                    }	
                    
                    else if(strMsgSrc.contains(gs.strSIMCard_Number) && (strMsgBody.contains("NORMA") && strMsgBody.length() < 20)) {             		
                		
                		// формируем нотификацию для Android
                		Intent notificationIntent = new Intent(context, MainActivity.class);                       
                        // Reached only when the leak test above fails; any body under 20
                        // characters containing "NORMA" posts the all-clear under the same
                        // NOTIFY_ID, replacing a shown leak alarm.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                         
                        Resources res = context.getResources();
                        Notification.Builder builder = new Notification.Builder(context);
                         
                        builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.notify_icon).setTicker("Протечка устранена! Внимание!").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Оповещение датчик протечки").setContentText("Датчик протечки! Норма!");
                        Notification notification = builder.build();
                        notification.defaults = Notification.DEFAULT_SOUND;

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        notificationManager.notify(NOTIFY_ID, notification);	
                        // END.формируем нотификацию для Android

                        //Переводим информацию для виджета
            			String ACTION_WIDGET_RECEIVER="ActionReceiverWidget";
            			Intent active2 = new Intent(context, DateTimeAppWidget.class);
            			active2.setAction(ACTION_WIDGET_RECEIVER);
            			active2.putExtra("msg2", "Внимание,протечка устранена");
        			
                        }	
                    

                    //Проверяем подключен ли 220В
                    

                    if(strMsgSrc.contains(gs.strSIMCard_Number) && (
                    		strMsgBody.contains("U220=NO") && strMsgBody.length() < 20)) { 
                    	
                		// формируем нотификацию для Android
                		Intent notificationIntent = new Intent(context, MainActivity.class);                       
                        // Starts a separate if-chain, so a power message is checked even if a leak
                        // branch already ran; both power branches post under NOTIFY_ID2.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                         
                        Resources res = context.getResources();
                        Notification.Builder builder = new Notification.Builder(context);
                         
                        // The large icon is decoded from the same drawable as the small icon.
                        builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.fluorescent64).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.fluorescent64)).setTicker("ВНИМАНИЕ СЕТЬ 220В ОТСУТСТВУЕТ!! Предупреждение!").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Оповещение теплоинформатора").setContentText("СЕТЬ 220В! ОТСУТСТВУЕТ!");
                        Notification notification = builder.build();
                        notification.defaults = Notification.DEFAULT_SOUND;

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        
                        notificationManager.notify(NOTIFY_ID2, notification);	
                        // END.формируем нотификацию для Android

                        }	
                    
                    else if(strMsgSrc.contains(gs.strSIMCard_Number) && (
                    		strMsgBody.contains("U220=OK") && strMsgBody.length() < 20)) {               		

                		// формируем нотификацию для Android
                		Intent notificationIntent = new Intent(context, MainActivity.class);                       
                        // Power restored; posting under NOTIFY_ID2 replaces a shown "no power"
                        // alert.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                         
                        Resources res = context.getResources();
                        Notification.Builder builder = new Notification.Builder(context);
                         
                        builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.lamp22).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.lamp22)).setTicker("Сеть 220В Подключена! Внимание!").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Оповещение теплоинформатора").setContentText("Сеть 220В! Норма!");
                        Notification notification = builder.build();
                        notification.defaults = Notification.DEFAULT_SOUND;

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        notificationManager.notify(NOTIFY_ID2, notification);	
                        // END.формируем нотификацию для Android

                        }					           

                    //Проверяем отключение АКБ
                    

                    if(strMsgSrc.contains(gs.strSIMCard_Number) && (
                    		strMsgBody.contains("AKB=0 INFORMATOR OTKL;") && strMsgBody.length() < 35)) { 
                    	
                		// формируем нотификацию для Android
                		Intent notificationIntent = new Intent(context, MainActivity.class);                       
                        // The battery marker itself is 22 characters long, so the limit here is 35
                        // instead of 20 to leave room for surrounding text.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                         
                        Resources res = context.getResources();
                        Notification.Builder builder = new Notification.Builder(context);
                         
                        builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.notify_icon).setTicker("ВНИМАНИЕ ОТКЛЮЧЕНИЕ АКБ! Предупреждение!").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Оповещение теплоинформатора").setContentText("Внимание отключение АКБ!");
                        Notification notification = builder.build();
                        notification.defaults = Notification.DEFAULT_SOUND;

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        notificationManager.notify(NOTIFY_ID, notification);	
                        // END.формируем нотификацию для Android

                        }	
					
                    // The balance check uses contentEquals, an exact match, whereas the other
                    // checks use contains: a stored number that is only part of the sender address
                    // passes the other checks but not this one.
                    String strTempSender = gs.strSIMCard_Number;
                    
                    if(strMsgSrc.contentEquals(strTempSender) && strMsgSrc != "") {
                    // Keyword tests are case-sensitive; on a match the whole body is stored as the
                    // balance, shown in a long toast and then persisted with saveData.
                    if(strMsgBody.contains("balans") || strMsgBody.contains("БАЛАНС") || strMsgBody.contains("остаток") || strMsgBody.contains("Баланс") || strMsgBody.contains("Остаток")) {
					
					sm.setBalance(strMsgBody);
					Toast.makeText(sm.m_context, "Баланс:"+strMsgBody, Toast.LENGTH_LONG).show();
					sm.saveData();
					
					}  
                    
                    else if (strMsgBody.contains("Остаток")) {
                    	
                        sm.setBalance(strMsgBody);
    					Toast.makeText(sm.m_context, "Баланс:"+strMsgBody, Toast.LENGTH_LONG).show();
    					sm.saveData();
    					
    					}
                    
                    else if (strMsgBody.contains("Balans")) {
                    	
                        // The following branches test further spellings, each doing the same
                        // store, toast and save.
                        sm.setBalance(strMsgBody);
    					Toast.makeText(sm.m_context, "Баланс:"+strMsgBody, Toast.LENGTH_LONG).show();
    					sm.saveData();
    					
    					}
                    
                    else if (strMsgBody.contains("balans")) {
                        	
                            sm.setBalance(strMsgBody);
        					Toast.makeText(sm.m_context, "Баланс:"+strMsgBody, Toast.LENGTH_LONG).show();
        					sm.saveData();
        					
        					}
                    
                    else if (strMsgBody.contains("Остаток")) {
                        	
                            sm.setBalance(strMsgBody);
        					Toast.makeText(sm.m_context, "Баланс:"+strMsgBody, Toast.LENGTH_LONG).show();
        					sm.saveData();
        					
        					}
                    
                    else if (strMsgBody.contains("баланс")) {
                        	
                            sm.setBalance(strMsgBody);
        					Toast.makeText(sm.m_context, "Баланс:"+strMsgBody, Toast.LENGTH_LONG).show();
        					sm.saveData();
        					
        					}
                    
                    else if (strMsgBody.contains("остаток")) {
                        	
                            sm.setBalance(strMsgBody);
        					Toast.makeText(sm.m_context, "Баланс:"+strMsgBody, Toast.LENGTH_LONG).show();
        					sm.saveData();
        					
        					}
                    
                    else if (strMsgBody.contains("Balance")) {
                        	
                            sm.setBalance(strMsgBody);
        					Toast.makeText(sm.m_context, "Баланс:"+strMsgBody, Toast.LENGTH_LONG).show();
        					sm.saveData();
        					
        					}
                                        
                    }
                    
                    //Показать сообщения о потере 220В и восстановление
                    
                    String strTempSender2 = gs.strSIMCard_Number;
                    
                    // The U220=1 and U220=0 markers, under 30 characters, only show a toast;
                    // mains-power notifications come from the U220=NO/OK checks above.
                    if(strMsgSrc.contains(strTempSender2) && (strMsgBody.contains("U220=1") && strMsgBody.length() < 30)) {

					Toast.makeText(sm.m_context, "Оповещение Сети 220V - Вкл.", Toast.LENGTH_LONG).show();
					}
                    
                    else if(strMsgSrc.contains(strTempSender2) && (strMsgBody.contains("U220=0") && strMsgBody.length() < 30)) {

  					Toast.makeText(sm.m_context, "Оповещение Сети 220V - Откл.", Toast.LENGTH_LONG).show();
  					}
                    
                    //Проверяем информацию о котле
                    
                    
                    if(strMsgSrc.contains(strTempSender2) && (strMsgBody.contains(":UPR=OK;") && strMsgBody.length() < 30)) {

  					// Boiler on: a toast plus a NOTIFY_ID2 notification, which replaces any
  					// mains-power notification still shown.
  					Toast.makeText(sm.m_context, "Котёл- Вкл.", Toast.LENGTH_LONG).show();
  					
    				Intent notificationIntent = new Intent(context, MainActivity.class);                       
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                     
                    Resources res = context.getResources();
                    Notification.Builder builder = new Notification.Builder(context);
                     
                    builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.flame).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.flame)).setTicker("Котёл Включен! Внимание!").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Оповещение теплоинформатора").setContentText("Котёл Включен! Норма!");
                    Notification notification = builder.build();
                    notification.defaults = Notification.DEFAULT_SOUND;

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.notify(NOTIFY_ID2, notification);	
                    
  					}
                    
                    else if(strMsgSrc.contains(strTempSender2) && (strMsgBody.contains(":UPR=NO;") && strMsgBody.length() < 30)) {

    					// Boiler off; the same pattern as above, with a different icon and text.
    					Toast.makeText(sm.m_context, "Котёл - Откл.", Toast.LENGTH_LONG).show();
    					
    					// формируем нотификацию для Android
    					
        				Intent notificationIntent = new Intent(context, MainActivity.class);                       
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                         
                        Resources res = context.getResources();
                        Notification.Builder builder = new Notification.Builder(context);
                         
                        builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.flame2).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.flame2)).setTicker("Котёл Отключен! Внимание!").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Оповещение теплоинформатора").setContentText("Котёл Отключен! Норма!");
                        Notification notification = builder.build();
                        notification.defaults = Notification.DEFAULT_SOUND;

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        notificationManager.notify(NOTIFY_ID2, notification);	
    					// END.формируем нотификацию для Android
    					
    					}
                    
                    //Формируем данные сообщения
                    
                	
                	if(strMsgBody != "" && strMsgSrc != "")  {
					 	ContentValues values = new ContentValues();
					 	values.put("address", strMsgSrc);
					 	values.put("body", strMsgBody);
					} 
				} // END проверяем сообщение
			} // END For()
		} // Проверяем BroadcastReceiver
		
	}
    //==========================================================================
    //настройки оповещения
	private   void checkSettings(Context context, String msg, StorageManager sm){
		// Reloads stored sensor settings before they are compared; this runs before parseAndSave
		// on the same sm.
		sm.loadData();
		
		// Bodies must equal the marker exactly, so any extra text means no match. A "=0" marker
		// fires only for type "NZ", while "=1" fires for "NR" or an empty type; an empty act value
		// counts as enabled.
		if (msg.equals(":IN1=0;")){
			
			if (sm.get_sensor_act1().equals("")||sm.get_sensor_act1().equals( "enable")){
				
				if (sm.get_type_sensor1().equals("NZ")){	

					Log.d("LOG_TAG", "Играем сирену"); 
					myNotification(context);
				}

			}
		}
		else if(msg.equals(":IN1=1;")){
			// Example: ":IN1=1;" with act1 "" and type1 "" passes both tests and calls
			// myNotification.
			if (sm.get_sensor_act1().equals("")||sm.get_sensor_act1().equals( "enable")){
				if (sm.get_type_sensor1().equals("")||sm.get_type_sensor1().equals("NR")){
					Log.d("LOG_TAG", "Играем сирену");
					
					myNotification(context);
				}
			}	        		
		}

		else if(msg.equals(":IN2=0;")){
			// Input 2 is checked the same way, using its own act and type settings.
			if (sm.get_sensor_act2().equals("")||sm.get_sensor_act2().equals( "enable")){
				if (sm.get_type_sensor2().equals("NZ")){
					Log.d("LOG_TAG", "Играем сирену");
					myNotification(context);

				}
			}
		}
		else if(msg.equals(":IN2=1;")){
			if (sm.get_sensor_act2().equals("")||sm.get_sensor_act2().equals( "enable")){
				if (sm.get_type_sensor2().equals("")||sm.get_type_sensor2().equals("NR")){
					Log.d("LOG_TAG", "Играем сирену");
					myNotification(context);
				}	        			

			}
		}
		else if(msg.equals(":IN3=0;")){
			// Input 3 is checked the same way, using its own act and type settings.
			if (sm.get_sensor_act3().equals("")||sm.get_sensor_act3().equals( "enable")){

				if (sm.get_type_sensor3().equals("NZ")){
					Log.d("LOG_TAG", "Играем сирену");
					myNotification(context);

				}
                       	
			}
		}
		else if(msg.equals(":IN3=1;")){
			// Same rule for ":IN3=1;"; only this branch also logs that it passed the enable test.
			if (sm.get_sensor_act3().equals("")||sm.get_sensor_act3().equals( "enable")){
				Log.d("LOG_TAG", "Зашли в условие");
				if (sm.get_type_sensor3().equals("")||sm.get_type_sensor3().equals("NR")){
					Log.d("LOG_TAG", "Играем сирену");
					myNotification(context);
				}	        	

			}
		}

	}	

	//уведомление о сообщении от информатора с задержкой 2 секунды
	void myNotification(Context context) {
	
		// The 2-second wait runs on a new thread, so it doesn't hold up onReceive, which runs on
		// the main thread.
		notificationAlarm = new Thread(new Runnable() {
			@Override
			public void run() {	
		
		try {
			
			// The notification is posted about two seconds after the message is handled, after
			// anything onReceive posted synchronously.
			Thread.sleep(2000);
			
		} catch (InterruptedException e) {

			// An interrupt only prints the trace; the notification is still posted after it.
			e.printStackTrace();
		}
		// формируем нотификацию для Android

		Intent notificationIntent = new Intent(context, MainActivity.class);                       
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		                 
		Resources res = context.getResources();
		Notification.Builder builder = new Notification.Builder(context);
		                 
		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.notify_icon).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notify_icon)).setTicker("Получено сообщение от информатора!").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("Teplocom GSM PRO").setContentText("Получено новое сообщение от информатора");
		
		// No defaults are set here, unlike the other notifications, so no default sound is
		// requested.
		Notification notification = builder.build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Uses NOTIFY_ID, so it replaces a shown leak, all-clear or battery notification, and is
		// replaced in turn by a later one.
		notificationManager.notify(NOTIFY_ID, notification);	
		 }
		 });		
				notificationAlarm.start();

	}
}

//----------------------------------------------------------------------------------------------------------------
