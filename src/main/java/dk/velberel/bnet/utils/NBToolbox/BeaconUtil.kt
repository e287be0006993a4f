/*
 * Watches beacon regions for the institutions of the profile's children and reports presence to a
 * callback. The constructor gets the beacon manager with region state persistence off.
 * beginBeaconMonitoring adds the parser and binds, and once the service connects, regions are
 * built, a monitor notifier is added and monitoring starts. beaconMap (child id to regions) and
 * beaconStatus (region key to inside) are shared with every updateCheckinItems call. Entries
 * record a time and may notify, throttled per region through shared preferences, and exits
 * schedule a refresh; unbind undoes the notifier, monitoring, pending refresh and binding.
 */
package dk.velberel.bnet.utils.NBToolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.RemoteException

import androidx.preference.PreferenceManager

import dk.velberel.bnet.api.ApplicationContext
import dk.velberel.bnet.models.profile.Profile

import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.concurrent.TimeUnit

import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.InternalBeaconConsumer
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region

class BeaconUtil(private var context: Context, private val activity: Activity, onBeaconActivity: OnBeaconActivity) : InternalBeaconConsumer{


    private var callback: OnBeaconActivity
    private var beaconMap : MutableMap<Int, ArrayList<Region>>
    private var beaconStatus : MutableMap<String, Boolean>
    private var coolDownHandler : Handler? = null

    private var beaconManager: BeaconManager

    /**
     * 300 seconds, turned into a 300000 ms delay where it is posted.
     */
    private val coolDownPeriodInSeconds : Long  = 5 * 60
    /**
     * 15 minutes, which is 900000 ms.
     */
    private val minTimeBetweenBeaconNotifications = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES)


    /**
     * For uniqueId "Door" this gives "Door_" plus id1, id2 and id3 joined by "_". The same key is
     * used in beaconStatus, the ApplicationContext records and shared preferences, so regions with
     * equal name and ids share all three.
     */
    fun beaconStatusKeyBuilder(region: Region): String {
        return region.uniqueId+"_"+region.id1+"_"+region.id2+"_"+region.id3
    }

    interface OnBeaconActivity {
        fun updateCheckinItems(beaconMap: Map<Int, ArrayList<Region>>, beaconStatus: Map<String, Boolean>)
        fun sendNotification()
    }

    init {
        this.callback = onBeaconActivity

        beaconMap = mutableMapOf()
        beaconStatus = mutableMapOf()

        // The manager comes from the application-wide instance, reached through the activity.
        beaconManager = BeaconManager.getInstanceForApplication(this.activity)
        beaconManager.setRegionStatePersistenceEnabled(false)
    }

    private fun setupBecons(context: Context){


        // The no-argument Handler binds to the calling thread's Looper, so monitoring must begin
        // on a thread that has one; didExitRegion relies on this handler being set.
        coolDownHandler = Handler()


        try {

            // The parser is added before binding so it is in place when onBeaconServiceConnect
            // starts monitoring.
            beaconManager.beaconParsers.add(BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"))

            beaconManager.bindInternal(this)
        }
        catch (e: Exception){

        }

    }

    fun beginBeaconMonitoring(){
        setupBecons(context)
    }

    /**
     * This returns the live map, which the service callbacks keep filling.
     */
    fun getBeaconMap(): Map<Int, ArrayList<Region>> {
        return beaconMap
    }

    override fun onBeaconServiceConnect() {
        // The set collects regions from all children, so an equal region is started only once.
        val allBeaconRegions: MutableSet<Region> = HashSet()
        var beaconRegion : Region

        // MAKE AN ADD ALL LIST
        Profile.getInstance().getChildList().forEach { child ->
            if (child.institution.checkinBeaconRegions != null && child.institution.checkinBeaconRegions.size > 0) {

                // BEACON MAP
                beaconMap[child.id] = ArrayList()

                // Only children with at least one region get a beaconMap entry, and each region
                // starts as outside in beaconStatus.
                child.institution.checkinBeaconRegions.forEach {
                    // Uuid, Major and Minor are turned into strings before being parsed as
                    // identifiers.
                    beaconRegion = Region(it.Name, Identifier.parse(it.Uuid.toString()), Identifier.parse(it.Major.toString()), Identifier.parse(it.Minor.toString()))
                    allBeaconRegions.add(beaconRegion)

                    // ADD TO LIST MAP
                    beaconMap[child.id]!!.add(beaconRegion)

                    // ADD TO BEACON STATUS - INITIAL: OUT OF RANGE
                    beaconStatus[beaconStatusKeyBuilder(beaconRegion)] = false

                }
            }
        }

        //
        // BEACON MONITORING
        //

        beaconManager.addMonitorNotifier(object : MonitorNotifier {
            override fun didEnterRegion(region: Region) {

                // Every entry is recorded, whether or not a notification follows.
                ApplicationContext.addLocationTime(true, beaconStatusKeyBuilder(region))
                // A notification is sent only while no activity is visible and the per-region
                // cooldown allows it.
                if (!ApplicationContext.isActivityVisible()) {
                    val nowDate = Date(System.currentTimeMillis())
                    val cal = Calendar.getInstance()
                    cal.time = nowDate

                    // The cooldown check also stores the new time when it passes.
                    if (beaconNotificationCooldown(region)) {
                        ApplicationContext.addLocationNotification(beaconStatusKeyBuilder(region))
                        callback.sendNotification()
                    }
                }
            }

            override fun didExitRegion(region: Region) {
                ApplicationContext.addLocationTime(false, beaconStatusKeyBuilder(region))
                // Each exit queues its own delayed refresh, so exits within five minutes each
                // trigger an updateCheckinItems call.
                coolDownHandler!!.postDelayed(beaconCoolDownPeriodRunnable, coolDownPeriodInSeconds * 1000)
            }

            // Status is stored for every state, but the callback runs only on INSIDE; outside
            // states reach it through the delayed refresh.
            override fun didDetermineStateForRegion(state: Int, region: Region) {
                // Any state other than INSIDE is stored as false.
                beaconStatus[beaconStatusKeyBuilder(region)] = state == MonitorNotifier.INSIDE
                if (state == MonitorNotifier.INSIDE) {
                    callback.updateCheckinItems(beaconMap, beaconStatus)
                }
            }
        })

        try {
            for (beaconRegion in allBeaconRegions){
                //Then add the region to the beaconmanger.
                beaconManager.startMonitoring(beaconRegion)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        runBeaconSim()
    }

    /**
     * These three members let the beacon library bind its service through the activity.
     */
    override fun getApplicationContext(): Context? {
        return activity.applicationContext
    }

    override fun unbindService(serviceConnection: ServiceConnection) {
        activity.unbindService(serviceConnection)
    }

    override fun bindService(intent: Intent?, serviceConnection: ServiceConnection, flags: Int): Boolean {
        return activity.bindService(intent, serviceConnection, flags)
    }

    /**
     * The refresh passes the current maps, including states changed since the exit.
     */
    private val beaconCoolDownPeriodRunnable = Runnable { callback.updateCheckinItems(beaconMap, beaconStatus) }

    private fun runBeaconSim() {}

    /**
     * This returns true when a notification may go out. With no stored time it stores now and
     * allows it. With 10:00 stored, 10:10 gives 600000 ms, under 900000, so it returns false and
     * keeps 10:00; at 10:15 it returns true and stores the new time.
     */
    private fun beaconNotificationCooldown(region: Region) : Boolean{

        var cooldown = false

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val latestTimeTimeStamp = prefs.getLong(beaconStatusKeyBuilder(region), 0)

        val nowDate = Date(System.currentTimeMillis())

        if (latestTimeTimeStamp == 0L){

            // SAVE THIS TIME
            prefs.edit().putLong(beaconStatusKeyBuilder(region), nowDate.time).apply()
            cooldown = true
        }
        else{

            // CHECK IF ENOUGH TIME HAS PASSED
            val lastBeaconTime = Date(latestTimeTimeStamp)
            if (nowDate.time - lastBeaconTime.time >= minTimeBetweenBeaconNotifications){
                prefs.edit().putLong(beaconStatusKeyBuilder(region), nowDate.time).apply()
                cooldown = true
            }
        }

        return cooldown
    }

    fun unbind(){
        // Lets go of the notifier, the regions and a pending refresh, which hold the callback, so
        // a later bind starts afresh.
        beaconManager.removeAllMonitorNotifiers()
        // Monitoring stops for every region held in beaconMap, across all children.
        beaconMap.values.flatten().forEach { beaconManager.stopMonitoring(it) }
        coolDownHandler?.removeCallbacks(beaconCoolDownPeriodRunnable)
        // UNBIND SERVICE
        beaconManager?.unbindInternal(this)
    }



}
