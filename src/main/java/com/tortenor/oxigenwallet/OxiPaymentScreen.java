/*
 * Activity that confirms a wallet payment by one-time password: on start it asks the server to
 * send an OTP to the mobile number it received, and on Submit it sends that OTP with the amount to
 * a payment task. Each server reply arrives through a listener as a string that is trimmed and
 * parsed as XML, with values read from each Wallet element. A payment reply reports the outcome to
 * the booking server and opens Transactionfinal, except for code "29". One progress dialog is
 * shared by all three calls: it is shown before each task starts and dismissed when its listener
 * runs.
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

import com.belretia.sdk.webops.UpdatedPaymentToServerAsync;
import com.fenrorio.citruspaylib.model.Customer;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.activity.Transactionfinal;
import com.tortenor.async.UpdateTMSCallback;
import com.tortenor.constant.util.Constant;
import com.tortenor.oxigenwallet.asynctask.PaymentAsynctask;
import com.tortenor.oxigenwallet.asynctask.ResendOTPAsyncTask;
import com.tortenor.oxigenwallet.asynctask.SendOTPAsynctask;
import com.tortenor.oxigenwallet.interfaces.PaymentListner;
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
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OxiPaymentScreen extends Activity {
	private int amount;
	/**
	 * Booking and trip details read from the launching Intent; they are passed unchanged to the
	 * server update and to Transactionfinal. _paymentMode is the fixed mode name sent with every
	 * update.
	 */
	private String _callID, _bookingID, _randomBookingId, _screentype,_paymentAmount, _amount, _guestName, _vehicleno, 
			_tripstatus, _transactionid, _callerno, _paymentMode = "Oxi_wallet", _driverNo, _mobile;
	private Customer _customer;
	private UpdateTMSCallback _updateToServerListner;
	private EditText _otp_edittext;
	private Button _submit, _resendotp;
	private ProgressDialog _progress;
	private PaymentListner _paymentlistner;
	private SendOTPListner _sendotplistner;
	private ResendOTPListner _resendotplistner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.passwordscreen);
		
		_submit = (Button) findViewById(R.id.submit);
		_resendotp = (Button) findViewById(R.id.resendotp);
		_otp_edittext = (EditText) findViewById(R.id.otp_edittext);
		
		// Extras are read before initvalue and before anything uses them, because the OTP task
		// started below needs _mobile and the payment task needs _transactionid.
		_mobile = getIntent().getExtras().getString("Mobile");
		_screentype = getIntent().getExtras().getString("ScreenType");
		_amount=  getIntent().getExtras().getString("AMOUNT");
		_transactionid = getIntent().getExtras().getString("RANDOMTXNID");
		
		initvalue();
		try {
			// Converts the rupee string into a whole number of the smallest unit, e.g. "150.75"
			// gives 150.75 * 100 = 15075 after rounding. If _amount is null or not a number, the
			// exception is swallowed and amount stays 0.
			double rupees = Double.parseDouble(_amount);
			// amount in the smallest currency unit
			amount = (int) Math.round(rupees * 100);
		} catch (NumberFormatException e) {
			e.getStackTrace();
		} catch (Exception e) {
			e.getStackTrace();
		}
		// The dialog cannot be dismissed by the user, so it stays up until a listener dismisses it
		// or the mobile check below does.
		_progress = new CustomProgressDialog(this);
		_progress.show();
		_progress.setCancelable(false);
		_progress.setCanceledOnTouchOutside(false);
		// Handles the reply to the first OTP request. Code "29" shows the server's own message,
		// and code "0" confirms the OTP was sent. Any other code shows nothing.
		_sendotplistner=new SendOTPListner() {
			
			@Override
			public void onTaskExecuted(JSONObject[] paymentObject, String message) {
				if (_progress != null) {
					_progress.dismiss();
				}
				
				if (message!=null) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// Entity references in the reply are kept as reference nodes instead of being
					// replaced by their text.
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder;
			        try {
			            builder = factory.newDocumentBuilder();
			            // The first and last characters of the reply are dropped before parsing,
			            // so the XML must sit between exactly one leading and one trailing
			            // character.
			            InputSource is = new InputSource(new StringReader(message.substring(1, message.length()-1)));
			            Document doc = builder.parse(is);
			            NodeList nList = doc.getElementsByTagName("Wallet");
			          
			            // Logs the text of the first Wallet element; this expects at least one
			            // Wallet element in the reply.
			            System.out.println(nList.item(0).getTextContent());
			            for (int i = 0; i < nList.getLength(); i++) {
			 
			                Node nNode = nList.item(i);
			 			               
			                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
			 
			                    Element eElement = (Element) nNode;
			                    String responseCode = getValue("ResponseCode", eElement);
								String responseMessage = getValue("ResponseMessage", eElement);
								String referenceId = getValue("ReferenceId", eElement);
								
				                    System.out.println(responseCode+" \n"+responseMessage+" \n"+referenceId);

			                    	// responseCode is null when ResponseCode is empty, and then equals()
			                    	// throws NullPointerException.
			                    	if (responseCode.equals("29")) {
										Toast.makeText(OxiPaymentScreen.this,
												responseMessage, Toast.LENGTH_SHORT)
												.show();
									} else if (responseCode.equals("0"))// successfull
									{
									
									//otp send sucessfully 
					  Toast.makeText(OxiPaymentScreen.this, "OTP Send to your mobile !!!", Toast.LENGTH_SHORT).show();
					
									} }}
			        } catch (ParserConfigurationException e) {
			            e.printStackTrace();
			        } catch (SAXException e) {
			            e.printStackTrace();
			        } catch (IOException e) {
			            e.printStackTrace();
			        }
					
				}else {
					// With no reply at all, any OTP already typed is cleared before the error
					// toast.
					_otp_edittext.setText("");
					Toast.makeText(OxiPaymentScreen.this, "Server Not responding !!!", Toast.LENGTH_SHORT).show();
				
				}
				
				
			}
		};
		
		if (_mobile != null) {
			// The first send uses the literal type "15", while Resend reads Constant.OTPTYPE.
			String otptype="15";
			if (_progress != null) {
				_progress.show();
			}
			// The listener is built before the task so the task can call it back when the request
			// finishes.
			SendOTPAsynctask sendotptask = new SendOTPAsynctask(_mobile, otptype, _sendotplistner);
			sendotptask.execute("");

		} else if (_progress != null) {
			// nothing to wait for
			_progress.dismiss();
		}
			
		// Passed to UpdatedPaymentToServerAsync in both payment branches; its body does nothing
		// with the server's answer.
		_updateToServerListner = new UpdateTMSCallback() {
			@Override
			public void onTaskExecuted(SoapObject result, String message) {
			
			}
		};
		
		_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so an OTP made only of spaces counts as empty and shows "Please Enter
				// OTP".
				final String otp = _otp_edittext.getText().toString().trim();
				if (!otp.equals("")) {
					// A fresh listener is made on every Submit press and stored in _paymentlistner
					// before the task starts.
					_paymentlistner = new PaymentListner() {
						
						@Override
						public void onTaskExecuted(JSONObject[] paymentObject,  String message) {
							if (_progress != null) {
								_progress.dismiss();
							}
							
							if (message!=null) {
								DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
								factory.setExpandEntityReferences(false);
								DocumentBuilder builder;
						        try {
						            builder = factory.newDocumentBuilder();
						            InputSource is = new InputSource(new StringReader(message.substring(1, message.length()-1)));
						            Document doc = builder.parse(is);
						            NodeList nList = doc.getElementsByTagName("Wallet");
						          
						            System.out.println(nList.item(0).getTextContent());
						            for (int i = 0; i < nList.getLength(); i++) {
						 
						                Node nNode = nList.item(i);
						 			               
						                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						 
						                    Element eElement = (Element) nNode;
						                    String responseCode = getValue("ResponseCode", eElement);
											String responseMessage = getValue("ResponseMessage", eElement);
											String referenceId = getValue("ReferenceId", eElement);
											String transaction_no = getValue("TransactionNumber", eElement);
											String _authtoken = null;
											// AuthToken is read inside its own try because
											// getValue throws when the tag is missing, and a
											// missing token must not stop the rest of this reply.
											try {
												_authtoken = getValue("AuthToken",eElement);
											} catch (Exception e) {}
											
						                    System.out.println(responseCode+" \n"+responseMessage+" \n"+referenceId+"\n");

						                    	// Code "29" clears the field and stays on this
						                    	// screen so the user can enter the OTP again.
						                    	if (responseCode.equals("29")) {
													_otp_edittext.setText("");
													 Toast.makeText(OxiPaymentScreen.this,
																responseMessage, Toast.LENGTH_SHORT).show();
												}else if (responseCode.equals("0")&& _screentype.equals("3"))// successfull
												{
													
													// The server update is started asynchronously and is
													// not waited for before moving to the result screen.
													new UpdatedPaymentToServerAsync(OxiPaymentScreen.this,_callID, _bookingID, _callerno, _guestName, _vehicleno
														, _tripstatus, _amount, "1", _paymentMode, referenceId,"", _driverNo,_updateToServerListner).execute();
												
														Intent intent = new Intent(OxiPaymentScreen.this,Transactionfinal.class);
												intent.putExtra("TRANSACTIONID", referenceId);
												intent.putExtra("BOOKINDID", _bookingID);
														intent.putExtra("GUESTNAME", _guestName);
														intent.putExtra("GUESTNUMBER", _callerno);
														intent.putExtra("VEHICLENO", _vehicleno);
														intent.putExtra("AMOUNT", _amount);
														intent.putExtra("TRANSTATUS", responseMessage);
														startActivity(intent);
														// finish() removes this screen, so Back from
														// Transactionfinal does not come back to the OTP
														// form.
														finish();
													Toast.makeText(OxiPaymentScreen.this, "Transaction Successful !!!", Toast.LENGTH_SHORT).show();
												
												} 
							                    else {
													// Every other case lands here, including code "0"
													// with a screen type other than "3". The raw
													// response code is sent as the status, e.g. code "5"
													// is sent as status "5". It still opens
													// Transactionfinal, with the server's message as the
													// status.
													new UpdatedPaymentToServerAsync(OxiPaymentScreen.this,_callID, _bookingID, _callerno, _guestName, _vehicleno
															, _tripstatus, _amount, responseCode, _paymentMode, referenceId,"", _driverNo,_updateToServerListner).execute();
													
															Intent intent = new Intent(OxiPaymentScreen.this,Transactionfinal.class);
													intent.putExtra("TRANSACTIONID", referenceId);
													intent.putExtra("BOOKINDID", _bookingID);
															intent.putExtra("GUESTNAME", _guestName);
															intent.putExtra("GUESTNUMBER", _callerno);
															intent.putExtra("VEHICLENO", _vehicleno);
															intent.putExtra("AMOUNT", _amount);
															intent.putExtra("TRANSTATUS", responseMessage);
															startActivity(intent);
															finish();
													Toast.makeText(OxiPaymentScreen.this, responseMessage, Toast.LENGTH_SHORT).show();
												
											
						                    }
											}}
						        } catch (ParserConfigurationException e) {
						            e.printStackTrace();
						        } catch (SAXException e) {
						            e.printStackTrace();
						        } catch (IOException e) {
						            e.printStackTrace();
						        }
								
							}else {
								_otp_edittext.setText("");
								Toast.makeText(OxiPaymentScreen.this, "Server Not responding !!!", Toast.LENGTH_SHORT).show();
							
							}
						}
						private void showResultPopUp(String referenceId, String responseMessage) {
						}
					};
					
					// The payment is only attempted when a network is available; otherwise the OTP
					// stays in the field for a retry.
					if (Utils.isNetworkAvailable(OxiPaymentScreen.this)) {
					if (_progress != null) {
						_progress.show();
					}
					// The amount is sent as a string of the smallest unit, e.g. 15075 becomes
					// "15075". The two literals are passed as fixed values.
					PaymentAsynctask paymentasync = new PaymentAsynctask(_mobile,otp, amount+"","EASYPAY","promocode",_transactionid,_paymentlistner);
					paymentasync.execute("");
					} else {
						Toast.makeText(OxiPaymentScreen.this,"No Internet Connection !!!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(OxiPaymentScreen.this, "Please Enter OTP !!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		_resendotp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Handles the reply to a Resend press. It reads the same Wallet fields and toasts
				// on code "29" or "0". Unlike the first send, it does not clear the OTP field when
				// there is no reply.
				_resendotplistner=new ResendOTPListner() {
					@Override
					public void onTaskExecuted(JSONObject[] paymentObject,
							String message) {
						if (_progress != null) {
							_progress.dismiss();
						}

						if (message != null) {
							DocumentBuilderFactory factory = DocumentBuilderFactory
									.newInstance();
							factory.setExpandEntityReferences(false);
							DocumentBuilder builder;
							try {
								builder = factory.newDocumentBuilder();
								InputSource is = new InputSource(new StringReader(
										message.substring(1,
												message.length() - 1)));
								Document doc = builder.parse(is);
								NodeList nList = doc.getElementsByTagName("Wallet");

								System.out.println(nList.item(0).getTextContent());
								for (int i = 0; i < nList.getLength(); i++) {

									Node nNode = nList.item(i);

									if (nNode.getNodeType() == Node.ELEMENT_NODE) {

										Element eElement = (Element) nNode;
										String responseCode = getValue("ResponseCode",
												eElement);
										String responseMessage = getValue("ResponseMessage",
												eElement);
										String referenceId = getValue("ReferenceId",
												eElement);
										String authtoken = null;
										try {
											authtoken = getValue("AuthToken",
													eElement);
										} catch (Exception e) {
										}

										System.out.println(responseCode + " \n"
												+ responseMessage + " \n" + referenceId
												+ "\n");
										if (responseCode.equals("29")) {

											Toast.makeText(OxiPaymentScreen.this,
													responseMessage, Toast.LENGTH_SHORT)
													.show();
											
										} else if (responseCode.equals("0"))// successfull
										{
											Toast.makeText(OxiPaymentScreen.this,
													"OTP Send to your mobile !!!", Toast.LENGTH_SHORT).show();										

										} 
									}
								}

							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							} catch (SAXException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}catch (Exception e) {
								e.printStackTrace();
							}

						} else {

							Toast.makeText(OxiPaymentScreen.this,"Server Not responding !!!", Toast.LENGTH_SHORT).show();

						}

					}
				};
				if (Utils.isNetworkAvailable(OxiPaymentScreen.this)) {
				
					if (_progress != null) {
						_progress.show();
					}
					String otptype=Constant.OTPTYPE;

					// Uses the _mobile from the Intent; Resend is not guarded by the null check
					// used for the first send.
					ResendOTPAsyncTask logintask = new ResendOTPAsyncTask(_mobile,otptype ,_resendotplistner);
					logintask.execute("");

				} else {
					Toast.makeText(OxiPaymentScreen.this,"No Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}

		
				
			}
		});
	}
	/**
	 * Returns the text of the first element named tag anywhere under element, by reading the node
	 * value of that element's first child. For example, <ResponseCode>0</ResponseCode> gives "0"
	 * and an empty <ResponseCode/> gives null. It throws when no such tag exists, because item(0)
	 * is then null.
	 */
	private String getValue(String tag, Element element) {
		 
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
 
        if (node == null) {
            return null;
        }
 
        return node.getNodeValue();
    }
	
	/**
	 * Copies the remaining extras into fields. Any exception here is swallowed, so fields read
	 * after the failure point stay null. _randomBookingId and _paymentAmount come from the same
	 * keys already read in onCreate.
	 */
	private void initvalue() {
		try {
			_randomBookingId = getIntent().getExtras().getString("RANDOMTXNID");
			_bookingID = getIntent().getExtras().getString("TXNID");
			_callID = getIntent().getExtras().getString("CALLID");
			_vehicleno = getIntent().getExtras().getString("VEHICLENO");
			_guestName = getIntent().getExtras().getString("GUESTNAME");
			_callerno = getIntent().getExtras().getString("CALLERNO");
			_tripstatus = getIntent().getExtras().getString("TRIPSTATUS");
			_driverNo = getIntent().getExtras().getString("DRIVERNO");
			// The customer object is read as a Serializable extra and cast to Customer, so the
			// cast fails if another type was stored under that key.
			_customer = (Customer) getIntent().getExtras().getSerializable(
					"CUSTOMER");
			_paymentAmount = getIntent().getExtras().getString("AMOUNT");
		} catch (Exception e) {
		}
	}
}
