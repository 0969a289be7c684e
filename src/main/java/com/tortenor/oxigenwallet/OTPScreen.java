/*
 * Verifies a mobile number by one-time password before moving on. When the screen is created it
 * reads the mobile number, the screen type and the booking and payment extras, then requests an
 * OTP right away if the network is up. Submit sends the typed OTP through LoginAsynctask, and
 * resend asks for a new code through ResendOTPAsyncTask. Each task reports to a listener that
 * dismisses the shared progress dialog, strips the reply's first and last characters, parses the
 * rest as XML and reads ResponseCode, ResponseMessage and ReferenceId from each Wallet element. A
 * login code of "0" on screen type "2" forwards the stored extras to LoadBalanceHomeScreen and
 * closes this screen.
 */
package com.tortenor.oxigenwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrorio.citruspaylib.model.Customer;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.constant.util.Constant;
import com.tortenor.oxigenwallet.asynctask.LoginAsynctask;
import com.tortenor.oxigenwallet.asynctask.ResendOTPAsyncTask;
import com.tortenor.oxigenwallet.asynctask.SendOTPAsynctask;
import com.tortenor.oxigenwallet.interfaces.LoginListner;
import com.tortenor.oxigenwallet.interfaces.ResendOTPListner;
import com.tortenor.oxigenwallet.interfaces.SendOTPListner;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OTPScreen extends Activity {

	/**
	 * Both values come from intent extras, and _mobile is passed to every send, login and resend
	 * task.
	 */
	private String _mobile, _screentype;
	private Button _submit, _resendotp;
	private EditText _otp_edittext;
	/**
	 * One dialog serves all three tasks: it is shown before each execute and dismissed first thing
	 * in each listener, so it closes whether the reply is null or not.
	 */
	private ProgressDialog _progress;
	private SendOTPListner _sendotplistner;
	private LoginListner _loginlistner;
	private ResendOTPListner _resendotplistner;
	private Customer _customer;
	/**
	 * These are read once in initvalue and are only passed on to LoadBalanceHomeScreen after a
	 * successful login on screen type "2".
	 */
	private String _randomBookingId, _bookingID, _callID, _vehicleno,
			_guestName, _callerno, _tripstatus, _driverNo, _paymentAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordscreen);

		// Runs before anything else reads the intent; it calls getExtras() directly, so the
		// launching intent must carry a Bundle of extras.
		initvalue();

		_submit = (Button) findViewById(R.id.submit);
		_resendotp = (Button) findViewById(R.id.resendotp);

		_otp_edittext = (EditText) findViewById(R.id.otp_edittext);

		_mobile = getIntent().getExtras().getString("Mobile");
		_screentype = getIntent().getExtras().getString(
				"ScreenType");

		_progress = new CustomProgressDialog(this);
		// Together with the next line, this stops Back presses and outside taps from dismissing
		// the dialog while a request is pending.
		_progress.setCancelable(false);
		_progress.setCanceledOnTouchOutside(false);

		// Sendotp response
		_sendotplistner = new SendOTPListner() {

			@Override
			public void onTaskExecuted(JSONObject[] paymentObject, String message) {
				if (_progress != null)
					_progress.dismiss();

				if (message != null) {

					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					// Called before newDocumentBuilder, because a builder takes the factory's
					// features when it is created.
					disallowDoctype(factory);
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						// Drops the first and last character before parsing, so a 12-character
						// message yields the 10 characters between them. The message must be at
						// least two characters long, or substring throws outside the caught
						// exceptions.
						InputSource is = new InputSource(new StringReader(
								message.substring(1,
										message.length() - 1)));

						NodeList nl = builder.parse(is).getElementsByTagName(
								"Wallet");
						System.out.println(nl.item(0).getTextContent());

						// getElementsByTagName matches Wallet elements at any depth, so each one
						// found in the reply is handled and shows its own toast.
						for (int i = 0; i < nl.getLength(); i++) {
							Node node = nl.item(i);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element element = (Element) node;
								String responseCode = getValue("ResponseCode", element);
								String responseMessage = getValue("ResponseMessage",
										element);
								String referenceId = getValue("ReferenceId",
										element);
								System.out.println(responseCode + " \n" + responseMessage
										+ " \n" + referenceId);

								if (responseCode.equals("0")) {
									Toast.makeText(OTPScreen.this,
											"OTP Send to your mobile !!!",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(OTPScreen.this,
											responseMessage + " !!!", Toast.LENGTH_SHORT)
											.show();
								}

							}
						}

					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(OTPScreen.this, "Server Not responding !!!",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Calling to send otp
		if (Utils.isNetworkAvailable(this)) {
			if (_mobile != null) {
				// The first send passes the literal type "15", while the resend path below passes
				// Constant.OTPTYPE.
				String otptype = "15";
				if (_progress != null)
					_progress.show();
				SendOTPAsynctask sendotptask = new SendOTPAsynctask(_mobile,
						otptype, _sendotplistner);
				sendotptask.execute("");
			}
		} else {
			Toast.makeText(this, "No Internet Connection !!!",
					Toast.LENGTH_SHORT).show();
		}

		_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so it lands in the "Please
				// Enter the OTP" branch.
				String otp = _otp_edittext.getText().toString().trim();
				if (!otp.equals("")) {
					// Login listner
					_loginlistner = new LoginListner() {

						@Override
						public void onTaskExecuted(
								JSONObject[] paymentObject, String message) {
							if (_progress != null)
								_progress.dismiss();
							if (message != null) {
								DocumentBuilderFactory factory = DocumentBuilderFactory
										.newInstance();
								disallowDoctype(factory);
								try {
									DocumentBuilder builder = factory
											.newDocumentBuilder();
									InputSource is = new InputSource(
											new StringReader(
													message
															.substring(
																	1,
																	message.length() - 1)));
									Document doc = builder
											.parse(is);

									NodeList nl = doc
											.getElementsByTagName("Wallet");
									System.out
											.println(nl.item(0).getTextContent());

									for (int i = 0; i < nl.getLength(); i++) {
										Node node = nl.item(i);
										if (node.getNodeType() == Node.ELEMENT_NODE) {
											Element element = (Element) node;
											String responseCode = getValue(
													"ResponseCode", element);
											String responseMessage = getValue(
													"ResponseMessage", element);
											String referenceId = getValue(
													"ReferenceId", element);
											System.out.println(responseCode + " \n"
													+ responseMessage + " \n"
													+ referenceId + "\n");

											// Code "29" clears the input so the user can type the
											// code again, and shows the server's message.
											if (responseCode.equals("29")) {
												_otp_edittext.setText("");
												Toast.makeText(OTPScreen.this,
														responseMessage,
														Toast.LENGTH_SHORT)
														.show();
											} else if (responseCode.equals("0")) {
												// Screentype compare 2 for
												// payment screen
												if (_screentype.equals("2")) {
													Intent intent = new Intent(
															OTPScreen.this,
															LoadBalanceHomeScreen.class);
													intent.putExtra(
															"Mobile",
															_mobile);
													intent.putExtra(
															"RANDOMTXNID",
															_randomBookingId);
													// Both "TXNID" and "BOOKINGID" get _bookingID, which
													// initvalue read from the incoming "TXNID" extra; an
													// incoming "BOOKINGID" extra is never read.
													intent.putExtra(
															"TXNID",
															_bookingID);
													intent.putExtra(
															"AMOUNT",
															_paymentAmount);
													intent.putExtra(
															"BOOKINGID",
															_bookingID);
													intent.putExtra(
															"CALLID",
															_callID);
													intent.putExtra(
															"VEHICLENO",
															_vehicleno);
													intent.putExtra(
															"GUESTNAME",
															_guestName);
													intent.putExtra(
															"CALLERNO",
															_callerno);
													intent.putExtra(
															"TRIPSTATUS",
															_tripstatus);
													intent.putExtra(
															"DRIVERNO",
															_driverNo);
													// Forwards the same Customer read from the
													// "CUSTOMER" extra in initvalue.
													intent.putExtra(
															"CUSTOMER",
															_customer);
													startActivity(intent);
													// Finishing removes this screen from the back stack,
													// so Back on the next screen does not return to OTP
													// entry.
													finish();
												}
											}

										}
									}

								} catch (ParserConfigurationException e) {
									e.printStackTrace();
								} catch (SAXException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								// On a null reply the login path also clears the typed OTP, which
								// the send and resend listeners do not do.
								_otp_edittext.setText("");
								Toast.makeText(OTPScreen.this,
										"Server Not responding !!!",
										Toast.LENGTH_SHORT).show();
							}
						}
					};

					// Calling logintask asynchronization task
					if (Utils.isNetworkAvailable(OTPScreen.this)) {
						if (_progress != null)
							_progress.show();
						LoginAsynctask logintask = new LoginAsynctask(_mobile,
								otp, _loginlistner);
						logintask.execute("");
					} else {
						Toast.makeText(OTPScreen.this,
								"No Internet Connection !!!",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(OTPScreen.this, "Please Enter the OTP !!!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// On Click resend otp
		_resendotp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resend otp listner
				_resendotplistner = new ResendOTPListner() {

					@Override
					public void onTaskExecuted(JSONObject[] paymentObject,
							String message) {
						if (_progress != null)
							_progress.dismiss();
						if (message != null) {
							DocumentBuilderFactory factory = DocumentBuilderFactory
									.newInstance();
							disallowDoctype(factory);
							try {
								DocumentBuilder builder = factory
										.newDocumentBuilder();
								InputSource is = new InputSource(new StringReader(message.substring(1, message.length() - 1)));

								NodeList nl = builder.parse(is).getElementsByTagName("Wallet");
								System.out.println(nl.item(0).getTextContent());

								for (int i = 0; i < nl.getLength(); i++) {
									Node node = nl.item(i);
									if (node.getNodeType() == Node.ELEMENT_NODE) {
										Element element = (Element) node;
										String responseCode = getValue("ResponseCode", element);
										String responseMessage = getValue("ResponseMessage", element);
										String referenceId = getValue("ReferenceId", element);
										System.out.println(responseCode + " \n" + responseMessage + " \n" + referenceId + "\n");

										// For a resend, only codes "29" and "0" produce a toast;
										// any other code is handled silently.
										if (responseCode.equals("29")) {
											Toast.makeText(OTPScreen.this, responseMessage, Toast.LENGTH_SHORT).show();
										} else if (responseCode.equals("0")) {
											Toast.makeText(OTPScreen.this, "OTP Send to your mobile !!!", Toast.LENGTH_SHORT).show();
										}

									}
								}

							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							} catch (SAXException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(OTPScreen.this, "Server Not responding !!!", Toast.LENGTH_SHORT).show();
						}
						
					}
				};
				
				// Calling Resend otp task
				if (Utils.isNetworkAvailable(OTPScreen.this)) {
					// Shown before the network task starts, and dismissed by the resend listener
					// when its reply arrives.
					if (_progress != null) {
						_progress.show();
					}
					// Unlike the first send, this passes _mobile without a null check.
					ResendOTPAsyncTask logintask = new ResendOTPAsyncTask(_mobile, Constant.OTPTYPE, _resendotplistner);
					logintask.execute("");
				} else {
					Toast.makeText(OTPScreen.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// Rejects DOCTYPE declarations where the parser supports it, so the
	// response cannot pull in external entities
	private static void disallowDoctype(DocumentBuilderFactory factory) {
		try {
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser; it is left as it is
		}
	}

	// getting value from tag name in response
	private static String getValue(String tag, Element element) {
		// Takes the first descendant with the given tag and returns the value of that element's
		// first child. For <ResponseCode>0</ResponseCode> this gives the text "0", and for an
		// empty element such as <ReferenceId/> there is no child, so the result is null.
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node = (Node) nodes.item(0);
		return node == null ? null : node.getNodeValue();
	}

	private void initvalue() {
		// getString returns null for any absent key, so a missing booking field is simply
		// forwarded as null.
		_randomBookingId = getIntent().getExtras().getString("RANDOMTXNID");
		_bookingID = getIntent().getExtras().getString("TXNID");
		_callID = getIntent().getExtras().getString("CALLID");
		_vehicleno = getIntent().getExtras().getString("VEHICLENO");
		_guestName = getIntent().getExtras().getString("GUESTNAME");
		_callerno = getIntent().getExtras().getString("CALLERNO");
		_tripstatus = getIntent().getExtras().getString("TRIPSTATUS");
		_driverNo = getIntent().getExtras().getString("DRIVERNO");
		// CUSTOMER is read as a Serializable and cast, so the launching intent must store a
		// Customer under that key or the cast fails.
		_customer = (Customer) getIntent().getExtras().getSerializable("CUSTOMER");
		// AMOUNT is read last but is used only as the "AMOUNT" extra for LoadBalanceHomeScreen.
		_paymentAmount = getIntent().getExtras().getString("AMOUNT");
	}
}
