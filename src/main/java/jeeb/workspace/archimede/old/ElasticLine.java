/*
 * Loads a big-endian binary file of elastic line records: after an 80-byte header, it reads
 * elements one after another until the stream reports no bytes available, keeping those that read
 * fully.
 */
package jeeb.workspace.archimede.old;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;

import jeeb.lib.util.ByteInputStream;

public class ElasticLine {
	public ArrayList<ElasticLineElement> elementsList= new ArrayList<ElasticLineElement>();

	public ElasticLine() {	}

	public void readFile(String fileName) {
		
			
			int nl=0;
			try {
				File file = new File(fileName);
				ByteInputStream reader = new ByteInputStream(
				        	new BufferedInputStream( new FileInputStream(file)));
				try {
					reader.setOrder(ByteOrder.BIG_ENDIAN);
	
					reader.skipBytes(80);
				} catch (Exception e) {
					System.out.println("enable to read "+fileName);
				}
				while (reader.available() != 0) {
					  ElasticLineElement element = new ElasticLineElement();
					  // Elements whose readElement returns false are not added, so elementsList
					  // can be shorter than the number of loop passes counted in nl.
					  if (element.readElement(reader)) elementsList.add(element);
					nl ++;
				}
				reader.close();
		
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
