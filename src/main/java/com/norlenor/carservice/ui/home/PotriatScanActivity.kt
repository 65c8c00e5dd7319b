package com.norlenor.carservice.ui.home

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * QR code scanner page (portrait), started by BaseActivity.startScan.
 */
class PotriatScanActivity : CaptureActivity()
