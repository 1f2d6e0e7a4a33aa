/*
 * Plays a two-part horn sound while the user holds the background view: touching down plays a
 * start clip from its beginning, and lifting pauses it and, for some modes, plays a follow-up end
 * clip. A grid of options picks the mode. Most entries load a new pair of MediaPlayer clips
 * through setsound, set the background picture and show the "More horns!" button, while a few open
 * a market page or start MicMode instead. The horn field holds the current mode and is read on
 * every touch to decide what plays. A banner ad sits at the bottom and is paused, resumed and
 * destroyed along with the activity.
 */
package com.rennovel.airhorn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Startup extends Activity implements View.OnTouchListener
	{
	AdView adView;
	View bg;
	Menu men;
	/**
	 * Start clip for the current mode. It is replaced by setsound, restarted from position 0 by
	 * playstart and paused by playend; pend holds the matching end clip.
	 */
	private MediaPlayer pstart;
	private MediaPlayer pend;
	/**
	 * Mode IDs stored in horn. The shown code only compares them for equality, so each value just
	 * has to differ from the others.
	 */
	public static final int MULTI=111;
	public static final int GOOD=333;
	public static final int SINGLE=444;
	public static final int CHARGE=555;
	public static final int HORSE=666;
	public static final int DANGER=1002;
	public static final int REV=1003;
	public static final int BASKET=753159;
	public static final int REGGAE=96300;
	public static final int SPORTS=1001;
	public static final int TRAIN=2525;
	public static final int FOG=999;
	public static final int STORM=99;
	public static final int VUVU=963;
	public static final int MIC=159456789;
	public static final int BG1=8766;
	public static final int BG2=8677;
	public static final int ESPANOL=222;
	public static final int OPTIONS=6541;
	public static final int OPTIONS2=6542;
	public static final int WHOOPEE=88;
	public static final int BLEEP=77;
	public static final int ENDBGLOOP=8675;
	public int changepic=0;
	Context conx;
	Button but;
	Button list;
	Button vid;
	GridView gridview;
	/**
	 * Current mode. It starts as 0 until onCreate sets SINGLE, each grid choice overwrites it, and
	 * onTouch and playend read it.
	 */
	public int horn=0;
	public int trip=0;
	int canchange=1;
	/**
	 * Gates whether a touch-down starts the clip; it starts true and nothing shown changes it.
	 */
	private boolean canpush=true;
	
	
	/**
	 * Opens the MicMode screen on top of this one, leaving horn and the loaded clips unchanged.
	 */
	public void Mic()
		{
		Intent myIntent2 = new Intent(Startup.this, MicMode.class);
		Startup.this.startActivity(myIntent2);
		}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Hardware volume keys then adjust the media stream, which MediaPlayer uses by default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        but=(Button)findViewById(R.id.but);
        
        
     // Create an ad.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        		// The banner is centred horizontally and pinned to the bottom of rl_main.
        		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView = new AdView(this);
        adView.setLayoutParams(params);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");


     // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();

     
     // Start loading the ad in the background.
        adView.loadAd(adRequest);
        // Add the AdView to the view hierarchy.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_main);
        rl.addView(adView);
        
        
        conx=this;
        bg=this.findViewById(R.id.bg);
       
        gridview = (GridView) findViewById(R.id.optview);
        gridview.setAdapter(new ImageAdapt(this));
        // Grid positions follow the item order of ImageAdapt: 0 is Single and 14 is Bleep. Any
        // other position falls through every branch and does nothing.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	                {
	        	if(position==0)
        			{
	        		Single();
        			}

	        	
	        	else if(position==1)
        			{
        			Good();
        			}

	        	
	        	else if(position==2)
    				{
    				Mic();
    				}
	            
	        	else if(position==3)
    				{
    				Mex();
    				}
	        	
	        	
	        	else if(position==4)
    				{
    				Horse();
    				}
	        	
	        	else if(position==5)
    				{
					Reggae();
    				}
	        	
	        	
	        	else if(position==6)
    				{
					Charge();
    				}
	        	

	        	else if(position==7)
    				{
					Fog();
    				}

	        	else if(position==8)
    				{
					Multi();
    				}

	        	else if(position==9)
    				{
					Vuvu();
    				}
	        	
	        	else if(position==10)
    				{
					Train();
    				}

	        	else if(position==11)
    				{
					Danger();
    				}
	        	

	        	
	        	else if(position==12)
    				{
					Sports();
    				}
	        	

	        	else if(position==13)
    				{
					Whoopee();
    				}
	        	

	        	else if(position==14)
    				{
					Bleep();
    				}
	                
	                }
	        });
        but.setOnClickListener(new View.OnClickListener()
	        {
	        @Override
	        public void onClick(View view)
	        	{
	        	// Returns to the option grid by hiding the picture, the button and the ad. A
	        	// second press while already in OPTIONS does nothing.
	        	if(horn!=OPTIONS)
	        		{
	        		bg.setVisibility(View.INVISIBLE);
	        		but.setVisibility(View.INVISIBLE);
	        		horn=OPTIONS;
	        		gridview.setVisibility(View.VISIBLE);
	        		adView.setVisibility(View.INVISIBLE);
	        		}
	        	}
	        	
	        });
        
        
        // The initial clips match Single(), so the screen works before any grid choice is made.
        pstart=MediaPlayer.create(this,R.raw.hduh);
        pstart.setLooping(false);
        pend=MediaPlayer.create(this,R.raw.hend);
        pend.setLooping(false);
        horn=SINGLE;
        bg.setFocusable(true);
	bg.setFocusableInTouchMode(true);
	// This activity handles touches on the background picture through onTouch.
	bg.setOnTouchListener(this);
        }
	
	
	
	/**
	 * Swaps both clips for new raw resources. Each old player is stopped if it is still sounding
	 * and released before the replacement is created, which frees the old player's resources.
	 * MediaPlayer.create returns null if a resource cannot be loaded, which is why playstart
	 * checks for null.
	 */
	public void setsound(int sound,int sound2)
		{
	if(pstart!=null&&pstart.isPlaying())
		{
		pstart.stop();
		}
	pstart.release();
    pstart=MediaPlayer.create(conx,sound);
    if(pend!=null&&pend.isPlaying())
		{
		pend.stop();
		}

    pend.release();
	pend=MediaPlayer.create(conx,sound2);
		}
	
//Good
	public void Good()
        {
        // GOOD loads hend as its end clip, but playend does not list GOOD, so releasing the touch
        // only stops the start clip.
        adView.setVisibility(View.VISIBLE);
        horn=GOOD;
		but.setVisibility(View.VISIBLE);
		gridview.setVisibility(View.INVISIBLE);
		setsound(R.raw.good,R.raw.hend);
            but.setText("More horns!");
		bg.setVisibility(View.VISIBLE);
		bg.setBackgroundResource(R.drawable.good);
        }
//Good
//MEX
	
	public void Mex()
		{
		adView.setVisibility(View.VISIBLE);
		horn=ESPANOL;
		but.setVisibility(View.VISIBLE);
		gridview.setVisibility(View.INVISIBLE);
		setsound(R.raw.la,R.raw.hend);
        but.setText("More horns!");
		bg.setVisibility(View.VISIBLE);
		bg.setBackgroundResource(R.drawable.mex);
		}

//MEX
	
	
//horse
	
	public void Horse()
            {
        	adView.setVisibility(View.VISIBLE);
    horn=HORSE;
	but.setVisibility(View.VISIBLE);
	gridview.setVisibility(View.INVISIBLE);
	setsound(R.raw.horse,R.raw.hend);
    but.setText("More horns!");
	bg.setBackgroundResource(R.drawable.horse);
	bg.setVisibility(View.VISIBLE);
            }
	
//horse
	
	
	
//reggae

	
	    public void Reggae()
            {
        	 adView.setVisibility(View.VISIBLE);
        	 horn=REGGAE;
        	 but.setVisibility(View.VISIBLE);
             gridview.setVisibility(View.INVISIBLE);
             // The empty resource fills the end slot. REGGAE is not in playend's list either, so
             // no end clip follows.
             setsound(R.raw.reggae,R.raw.empty);
             but.setText("More horns!");
             bg.setBackgroundResource(R.drawable.reggae);
             bg.setVisibility(View.VISIBLE);
            }
	//reggae
       //fartingFred
 	void Fred(){
      // If no installed app handles market links, nothing opens.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.fartingfred"));
       // If no installed app can open the market link, the exception is swallowed and the tap does
       // nothing.
       try {
       startActivity(intent);
       } catch (ActivityNotFoundException e) {
       }

 }
//fartingFred
 		//Whoopee
 		void Whoopee(){
 	      // Works like Fred, linking to a different market listing.
 	      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.wc"));
 	       try {
 	       startActivity(intent);
 	       } catch (ActivityNotFoundException e) {
 	       }

 	 }
 //Whoopee
	//CHARGE
 		void Charge(){
	 	adView.setVisibility(View.VISIBLE);
 	 	horn=CHARGE;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		setsound(R.raw.charge,R.raw.hend);
 		but.setText("More horns!");
 		bg.setBackgroundResource(R.drawable.charge);
 		bg.setVisibility(View.VISIBLE);
 		}

		//CHARGE

 		//FOG

 		void Fog(){
	 	adView.setVisibility(View.VISIBLE);
 	 	horn=FOG;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		// Fog is in playend's list, so holding plays fog1 and releasing mid-clip pauses it and
 		// plays fog2.
 		setsound(R.raw.fog1,R.raw.fog2);
 		but.setText("More horns!");
 		bg.setBackgroundResource(R.drawable.fog);
 		bg.setVisibility(View.VISIBLE);
 		}

		//FOG

 		//MULTIPLE

 		void Multi(){
	 	adView.setVisibility(View.VISIBLE);
 	 	horn=MULTI;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		// Multi is in playend's list, so hend2 plays when the touch is released.
 		setsound(R.raw.hduh2,R.raw.hend2);
 		but.setText("More horns!");
 		bg.setVisibility(View.VISIBLE);
 		bg.setBackgroundResource(R.drawable.atten);
 		}

		//MULTIPLE

 		//Bleep

 		void Bleep(){
 	      // Works like Fred and Whoopee, linking to a different market listing.
 	      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.bleep"));
 	       try {
 	       startActivity(intent);
 	       } catch (ActivityNotFoundException e) {
 	       }

 	 }

 		//Vuvuzela

 		void Vuvu(){
	 	adView.setVisibility(View.VISIBLE);
 	 	horn=VUVU;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		setsound(R.raw.vuvu1,R.raw.vuvu2);
 		but.setText("More horns!");
 		bg.setBackgroundResource(R.drawable.vuvuzela);
 		bg.setVisibility(View.VISIBLE);
 		}

		//Vuvuzela

 		//Train

 		void Train(){
	 	adView.setVisibility(View.VISIBLE);
 	 	horn=TRAIN;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		setsound(R.raw.train,R.raw.train2);
 		but.setText("More horns!");
 		bg.setBackgroundResource(R.drawable.train);
 		bg.setVisibility(View.VISIBLE);
 		}

		//Train

 		//Danger

 		void Danger(){
	 	adView.setVisibility(View.VISIBLE);
 	 	horn=DANGER;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		setsound(R.raw.danger,R.raw.empty);
 		but.setText("More horns!");
 		bg.setBackgroundResource(R.drawable.danger);
 		bg.setVisibility(View.VISIBLE);
 		}

		//Danger

 		//Sports

 		void Sports(){
	 	adView.setVisibility(View.VISIBLE);
 	 	horn=SPORTS;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		setsound(R.raw.sport1,R.raw.sport2);
 		but.setText("More horns!");
 		bg.setBackgroundResource(R.drawable.sport);
 		bg.setVisibility(View.VISIBLE);
 		}

		//Sports
 		//Rev

 		void Rev(){
	 	// Uses the same clip pair as Sports with a different picture. REV is not in playend's
	 	// list, so release only stops the start clip.
	 	adView.setVisibility(View.VISIBLE);
 	 	horn=REV;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		setsound(R.raw.sport1,R.raw.sport2);
 		but.setText("More horns!");
 		bg.setBackgroundResource(R.drawable.rev);
 		bg.setVisibility(View.VISIBLE);
 		}

		//Rev
 		
 		
 		//Single

 		public void Single(){
 			adView.setVisibility(View.VISIBLE);
 	 	horn=SINGLE;
 		but.setVisibility(View.VISIBLE);
 		gridview.setVisibility(View.INVISIBLE);
 		
 		but.setText("More horns!");
 	  
 		bg.setVisibility(View.VISIBLE);
 		bg.setBackgroundResource(R.drawable.off);
 		// Here the clips are swapped after the views change, unlike the other modes. The order has
 		// no effect because nothing plays until the next touch.
 		setsound(R.raw.hduh,R.raw.hend);
 		}
 		
 		
 		
        /**
         * Touch-down starts the clip and touch-up ends it. Returning true consumes the down event,
         * which Android requires before it delivers the matching ACTION_UP to this listener.
         */
        @Override
		public boolean onTouch(final View view, final MotionEvent event)
        	{
            //TODO Rebuild, need sound for every image
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // if MIC is pressed, maybe toggle button/voice recognition?
                if (canpush)
                    {
                    // In MIC mode a touch-down plays nothing.
                    if(horn!=MIC)
                    {
                        playstart();
                    }
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if(horn!=OPTIONS| horn!=OPTIONS2|horn!=MIC)
                    {
                    playend();
                }
            }
            return true;
        	}
        
        
        /**
         * Seeking to 0 first makes each press replay from the beginning, even if an earlier press
         * paused partway through.
         */
        public void playstart()
        {

        if(pstart!=null)
        	{
            pstart.seekTo(0);
            pstart.start();
        	}
        
        }
        
        
        public void playend()
        {
        // If the start clip has already finished before release, isPlaying is false and nothing
        // happens. The end clip therefore follows only when the user lets go mid-clip.
        if (pstart.isPlaying())
            {
            // The clip is paused rather than stopped. A stopped MediaPlayer would need prepare()
            // before it could start again.
            pstart.pause();
        pstart.seekTo(0);
        // Only these six modes play the end clip. For example, in TRAIN mode releasing mid-clip
        // pauses train and starts train2.
        if(horn==SINGLE||horn==MULTI||horn==FOG||horn==VUVU||horn==TRAIN||horn==SPORTS)
        	{
          pend.start();
        	}

        }
        }
        
        
        @Override
    	public void onDestroy()
    		{
    	    if (adView != null)
    	        {
    	        adView.destroy();
    	    }
    	    // Both players are released here. They should not be used after this call.
    	    pstart.release();
    	    pend.release();
    	    super.onDestroy();
    		}
    	/**
    	 * Forwarding pause to the banner stops its activity while the screen is in the background.
    	 */
    	@Override
    	public void onPause()
    		{ if(adView != null)
    	        {
    	        adView.pause();
    	    	}
    		super.onPause();
    	    }
    	/**
    	 * super.onResume runs first, the reverse of the order in onPause, and then the banner
    	 * resumes.
    	 */
    	@Override
    	public void onResume()
    	    {
    	    super.onResume();
    	    if (adView != null)
    	        {
    	        adView.resume();
    	    }
    	}
    }
