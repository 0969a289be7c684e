/*
 * Shows the user's wallet balance and lets them either start a top-up or pay a ride fare from the
 * wallet. On creation it copies ride details from the launching intent, then fetches the balance
 * through LoadBalanceAsynctask. The shared listener parses the XML reply and writes the balance
 * into _txtBalance, and the pay button later reads that text back as its only balance source.
 * Top-up amounts go to LoadMoneyModeScreen with a fresh transaction id, and the balance is fetched
 * again on every resume so it reflects a finished top-up.
 */
package com.tortenor.oxigenwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorio.citruspaylib.model.Customer;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.constant.util.Constant;
import com.tortenor.oxigenwallet.asynctask.LoadBalanceAsynctask;
import com.tortenor.oxigenwallet.interfaces.BalanceTaskListner;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.UUID;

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

public class LoadBalanceHomeScreen extends Activity {
	/**
	 * Phone number with every '+' removed (e.g. "+15551234" becomes "15551234"); it is sent to the
	 * balance fetch and to both following screens.
	 */
	private String _mobile;
	private Button _loadmoney, _payment_button;
	private EditText _amtWallet;
	private Button  _btnOnethousand, _btnTwoThousand,_btnThreeThousand;
	private TextView _txtBalance,_balancetext;
	private ProgressDialog _progress; private BalanceTaskListner _balancetask;
	private String _paymentmode;
	
	private Customer _customer;
	/**
	 * Ride fields copied from the launching intent by initvalue and forwarded unchanged to
	 * OxiPaymentScreen; _paymentAmount is also the fare checked against the balance.
	 */
	private String _bookingID,_paymentAmount, _callID, _vehicleno, _guestName, _callerno, _tripstatus, _driverNo,_randomBookingId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadbalancescreen);
		
		// initvalue calls getIntent().getExtras() with no null check, so this screen must be
		// started with an extras bundle.
		initvalue();
		_balancetext= (TextView)findViewById(R.id.txtBalance);
		_loadmoney=(Button)findViewById(R.id.btnLoadWallet);
		_payment_button=(Button)findViewById(R.id.payforride_button);
		_txtBalance=(TextView)findViewById(R.id.txtBalance1);
		_amtWallet=(EditText)findViewById(R.id.editTopUpAmount);
		_btnOnethousand=(Button)findViewById(R.id.btnOneThousand);
		_btnTwoThousand=(Button)findViewById(R.id.btntwoThousand);
		_btnThreeThousand=(Button)findViewById(R.id.btnThreeThousand);
		
		// When MYWALLET is 1 the pay-for-ride button is hidden, leaving only the top-up path.
		if (Constant.MYWALLET == 1) {
			_payment_button.setVisibility(View.GONE);
		} else {
			_payment_button.setVisibility(View.VISIBLE);
		}
		
		  // The dialog cannot be cancelled, so it stays up until the listener dismisses it when
		  // the balance reply arrives.
		  _progress = new CustomProgressDialog(LoadBalanceHomeScreen.this);
		  _progress.show();
		  _progress.setCancelable(false);
		  _progress.setCanceledOnTouchOutside(false);
		
		 _mobile=getIntent().getStringExtra("Mobile").replace("+", "");
		 if(_mobile!=null){
			
			 // The same listener serves this fetch and the one in onResume; a null message is
			 // treated as no server reply.
			 _balancetask=new BalanceTaskListner() {
				@Override
				public void onTaskExecuted(JSONObject[] paymentObject,String message) {
					if (_progress != null) {_progress.dismiss();}
					
					if(message!=null){
						DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
						try {
							// Refuse DOCTYPE declarations so the server response cannot pull in external entities
							try {
								factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							} catch (ParserConfigurationException e) {
								factory.setExpandEntityReferences(false);
							}
							DocumentBuilder builder=factory.newDocumentBuilder();
							// The response is wrapped in one extra character on each side
							InputSource is=new InputSource(new StringReader(message.substring(1, message.length()-1)));
							Document doc=builder.parse(is);       
							NodeList nodeLst = doc.getElementsByTagName("Wallet");
							System.out.println(nodeLst.item(0).getTextContent());
							// Each Wallet element overwrites the balance text, so if several are
							// present the last one's Balance is what stays on screen.
							for (int s = 0; s < nodeLst.getLength(); s++) {
								Node fstNode = nodeLst.item(s);
								if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
									Element fstElmnt = (Element) fstNode;
									String responseCode=getValue("ResponseCode", fstElmnt);
									String responseMessage=getValue("ResponseMessage", fstElmnt);
									String referenceId=getValue("ReferenceId", fstElmnt);
									String balance = getValue("Balance", fstElmnt);
									getValue("IsWalletAccount", fstElmnt);
									
									// The balance string is shown as received; the pay button
									// later parses this same text with Double.parseDouble.
									_txtBalance.setText(balance);
									System.out.println(responseCode+" \n"+responseMessage+" \n"+referenceId);
								
								}
							}
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					
						
						
					}else{
						Toast.makeText(LoadBalanceHomeScreen.this, "Server not responding !!!", Toast.LENGTH_SHORT).show();
					}
					
				}
			};
		 
		 if(_progress!=null){_progress.show();}
			LoadBalanceAsynctask _balanceAsync=new LoadBalanceAsynctask(_mobile,_balancetask);
			_balanceAsync.execute();
		 }
		
		_loadmoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isNetworkAvailable(LoadBalanceHomeScreen.this)){
					String amount=_amtWallet.getText().toString().trim();
					// Rejects empty input and anything with a leading zero, then enforces the 2000
					// limit: "0500" gets the invalid-amount toast, "2500" the limit toast, and
					// "1500" proceeds.
					if(!amount.equals("") && (!amount.startsWith("0"))){
						if(Integer.parseInt(amount)<=2000){
							
							Long timestamp=System.currentTimeMillis();
							// A UUID without hyphens is 32 hex characters, so the length check
							// always passes and the id is the first 22 of them.
							String uuid=UUID.randomUUID().toString().replace("-", "");	
							String transactionid = null;
							if (uuid.length() > 25) {
								transactionid = uuid.substring(0, 22);
								}
							Intent i=new Intent(LoadBalanceHomeScreen.this,LoadMoneyModeScreen.class);
							i.putExtra("Mode", _paymentmode);
							i.putExtra("Mobile", _mobile);
							i.putExtra("Amount", amount);
							i.putExtra("Transactionid", transactionid);
							startActivity(i);
						}else{
							Toast.makeText(LoadBalanceHomeScreen.this, "Request amount cannot be greater then 2000 !!!", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(LoadBalanceHomeScreen.this, "Please enter valid amount !!!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(LoadBalanceHomeScreen.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		_payment_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isNetworkAvailable(LoadBalanceHomeScreen.this)){
					try{

						// Example: fare "150.00" against balance "120.50" gives 150 > 120.5, so
						// the load-wallet toast is shown. The "0.00" text is matched as a string
						// first, so a balance shown as "0" skips that message and falls through to
						// the numeric comparison.
						Double amt = Double.parseDouble(_paymentAmount);
						Double walletBalance = Double.parseDouble(_txtBalance.getText().toString());

						if (_txtBalance.getText().toString().equals("0.00")) {
							Toast.makeText(getApplicationContext(),
									"Not Enough Balance in Wallet.", Toast.LENGTH_LONG).show();
						} else if (amt > walletBalance) {

							Toast.makeText(
									getApplicationContext(),
									"Not Enough Balance in Wallet.Please load wallet!",
									Toast.LENGTH_LONG).show();
						} else {
							
							// A random UUID with its hyphens is sent as RANDOMTXNID, while TXNID
							// and BOOKINGID both carry _bookingID. finish() then removes this
							// screen, so Back from the payment screen does not return here.
							String uuid = UUID.randomUUID().toString();
							Intent intent = new Intent(LoadBalanceHomeScreen.this,OxiPaymentScreen.class);
							intent.putExtra("Mobile", _mobile);
							intent.putExtra("ScreenType", "3");
							intent.putExtra("RANDOMTXNID", uuid);
							intent.putExtra("TXNID", _bookingID);
							intent.putExtra("AMOUNT", _paymentAmount);
							intent.putExtra("BOOKINGID", _bookingID);
							intent.putExtra("CALLID", _callID);
							intent.putExtra("VEHICLENO", _vehicleno);
							intent.putExtra("GUESTNAME", _guestName);
							intent.putExtra("CALLERNO", _callerno);
							intent.putExtra("TRIPSTATUS", _tripstatus);
							intent.putExtra("DRIVERNO", _driverNo);
							intent.putExtra("CUSTOMER", _customer);
							startActivity(intent);
							finish();
						}
					}catch(Exception e){
						
					}
				}else{
					Toast.makeText(LoadBalanceHomeScreen.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		// The preset buttons only fill the amount field: _btnOnethousand enters 500,
		// _btnTwoThousand 1000 and _btnThreeThousand 2000, which equals the top-up limit.
		_btnOnethousand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_amtWallet.setText("");
				_amtWallet.setText("500");
			}
		});
		
		_btnTwoThousand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_amtWallet.setText("");
				_amtWallet.setText("1000");
			}
		});
		
		_btnThreeThousand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_amtWallet.setText("");
				_amtWallet.setText("2000");
			}
		});
	}
	/**
	 * Returns the text of the first child of the first descendant named tag, or null when that
	 * element is empty. If the tag is absent, item(0) is null and the call throws.
	 */
	private String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = (Node) nodes.item(0);
        if(node==null){
        	return null;
        }
        return node.getNodeValue();
    }
	/**
	 * Reads every ride extra by key; any missing key leaves its field null, which is then
	 * forwarded as null.
	 */
	private void initvalue() {
		_randomBookingId = getIntent().getExtras().getString("RANDOMTXNID");
		_bookingID = getIntent().getExtras().getString("TXNID");
		_callID = getIntent().getExtras().getString("CALLID");
		_vehicleno = getIntent().getExtras().getString("VEHICLENO");
		_guestName = getIntent().getExtras().getString("GUESTNAME");
		_callerno = getIntent().getExtras().getString("CALLERNO");
		_tripstatus = getIntent().getExtras().getString("TRIPSTATUS");
		_driverNo = getIntent().getExtras().getString("DRIVERNO");
		_customer = (Customer) getIntent().getExtras().getSerializable("CUSTOMER");
		_paymentAmount = getIntent().getExtras().getString("AMOUNT");
	}
	/**
	 * Android calls onResume right after onCreate, so on first start the balance is requested
	 * twice. Returning from LoadMoneyModeScreen clears the amount field and refreshes the balance.
	 */
	@Override
	protected void onResume() {
		_amtWallet.setText("");
		if (_progress != null) {_progress.show();}
		LoadBalanceAsynctask _balanceAsync=new LoadBalanceAsynctask(_mobile,_balancetask);
		_balanceAsync.execute();
		super.onResume();
	}

}
