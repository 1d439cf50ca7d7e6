package cn.net.braleno.itv.listener;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The update download from the stub server (stubs/data/ITV/iTV.apk). */
public class ApkDownloaderTest {

	@Test
	public void apkIsWrittenWithProgressEndingAtItsSizeAndAMissingOneIs404() throws Exception {
		File dir = new File(Files.createTempDirectory("apk").toFile(), "itv_temp_file");
		ApkDownloader downloader = new ApkDownloader("http://media.example/ITV/iTV.apk", dir);
		assertEquals(200, downloader.statusCode);
		final List<Integer> progress = new ArrayList<Integer>();
		downloader.download(progress::add);
		File apk = new File(dir, downloader.fileName);
		assertEquals(downloader.totalSize, apk.length());
		assertEquals(downloader.totalSize, progress.get(progress.size() - 1).intValue());
		assertEquals(404, new ApkDownloader("http://media.example/ITV/none.apk", dir).statusCode);
	}
}
