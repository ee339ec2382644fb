/*
 * Reports which local processes hold ports named in a text file, on Windows, by joining the output
 * of two shell commands. readTxtFile turns the file into a list of port strings; checkPorts runs
 * netstat -aon, keeps TCP and UDP lines whose local port is in that list as NetInfo entries, then
 * runs tasklist for each entry's PID to find the executable and build PidInfo rows. The rows are
 * sorted by numeric port and printed as a ConsoleTable.
 */
package com.quanetia.tool.el;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Tools {
	
	/**
	 * Reads the file as GBK and returns the text before the first slash of each non-empty line; a
	 * missing file or read error leaves the list empty or partial rather than throwing.
	 */
	public static List<String> readTxtFile(String filePath) {
        List<String> ports = new ArrayList<>();
        try {
                String encoding = "GBK";
                File file = new File(filePath);
                if (file.isFile() && file.exists()) {
                    InputStreamReader read = new InputStreamReader(
                    new FileInputStream(file), encoding);
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt = null;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                    	if (!"".equals(lineTxt)) {
                    		// A line such as "8080/tcp" yields "8080"; whitespace is not trimmed,
                    		// so "8080 " would never match a netstat port.
                    		ports.add(lineTxt.split("\\/")[0]);
                    	}                  	
                    }
                    read.close();
        } else {
            System.out.println("找不到指定的文件");
        }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
		return ports;
    }
	
	public static void checkPorts(String[] args) {
		// Only args[0] is used, as the path of the port list.
		if (args[0] == null || "".equals(args[0])) {
			System.out.println("path can not null");
			return;
		}
		List<String> ports = readTxtFile(args[0]);
		
		String cmd = "cmd /c netstat -aon";
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String content = br.readLine();
			List<NetInfo> netInfos = new ArrayList<NetInfo>();
			List<String> pids = new ArrayList<String>();
	        while(content != null) {
            	if (content.contains("TCP")){
            		// Splitting on single spaces and dropping empty pieces collapses the padded
            		// netstat columns into a compact list.
            		String[] columns = content.split(" ");
            		NetInfo netInfo = new NetInfo();
                	List<String> net = new ArrayList<>();
                	for (String c : columns) {
                		if (!"".equals(c)) {
                			net.add(c);
                		}
                	}
                	// Taking the text after the last colon also handles IPv6 addresses, so
                	// "[::]:8080" gives "8080".
                	String port = net.get(1).substring(net.get(1).lastIndexOf(":") + 1, net.get(1).length());
                	if (pids.contains(net.get(4) + "_" + port)) {
                		content = br.readLine();
                		continue;
                	}
                	if (ports.contains(port)) {
	                	pids.add(net.get(4)+ "_" + port);
	                	netInfo.setPid(net.get(4));
	                	netInfo.setType(net.get(0));
	                	netInfo.setPort(port);
	                    netInfos.add(netInfo);
                	}
            	} else if (content.indexOf("UDP") > -1) {
            		String[] columns = content.split(" ");
            		NetInfo netInfo = new NetInfo();
                	List<String> net = new ArrayList<>();
                	for (String c : columns) {
                		if (!"".equals(c)) {
                			net.add(c);
                		}
                	}
                	// UDP lines have no state column, so the PID sits one place earlier, at index
                	// 3.
                	String port = net.get(1).substring(net.get(1).lastIndexOf(":") + 1, net.get(1).length());
                	if (pids.contains(net.get(3)  + "_" + port)) {
                		content = br.readLine();
                		continue;
                	}
                	if (ports.contains(port)) {
	                	pids.add(net.get(3) + "_" + port);
	                	netInfo.setPid(net.get(3));
	                	netInfo.setType(net.get(0));
	                	netInfo.setPort(port);
	                    netInfos.add(netInfo);
                	}
            	}
            	content = br.readLine();
	        }
	        br.close();
	        // Waiting only after the output has been read to its end.
	        process.waitFor();
	        List<PidInfo> pidInfos = new ArrayList<>();
	        for (NetInfo info : netInfos) {
	        	if (!ports.contains(info.getPort())) {
	            	continue;
	        	}
	        	// findstr matches the PID anywhere in a line, so PID 12 also hits lines for 123 or
	        	// for memory sizes; the exact check below filters these out.
	        	String pidCmd = "cmd /c tasklist|findstr \"" +  info.getPid() + "\"";
	        	try {
	    			Process tasklistProcess = Runtime.getRuntime().exec(pidCmd);
	    			InputStream tasklistStream = tasklistProcess.getInputStream();
	    			InputStreamReader tasklistReader = new InputStreamReader(tasklistStream);
	    			BufferedReader tasklistBuffered = new BufferedReader(tasklistReader);
	    			String tasklistLine = tasklistBuffered.readLine();
	    	        while(tasklistLine != null) {
	    	        	List<String> net = new ArrayList<>();
	    	        	PidInfo pidInfo = new PidInfo();
	    	        	// Splitting on two spaces keeps single-spaced names whole; the second
	    	        	// piece holds the PID followed by the session name, e.g. "1234 Console",
	    	        	// whose first word is taken as the PID.
	    	        	for (String c : tasklistLine.split("  ")) {
	                		if (!"".equals(c)) {
	                			net.add(c);
	                		}
	                	}	    	        	
	    	        	String pidValue = net.get(1).trim().split(" ")[0];
	    	        	if (pidValue.equals(info.getPid())) {
		    	        	pidInfo.setExe(net.get(0));
		    	        	pidInfo.setType(info.getType());
		    	        	pidInfo.setPid(pidValue);
		    	        	pidInfo.setPort(info.getPort());
		    	        	pidInfos.add(pidInfo);
	    	        	}
	    	        	tasklistLine = tasklistBuffered.readLine();
	    	        }
	    	        tasklistBuffered.close();
	    	        tasklistProcess.waitFor();
	    		} catch (IOException | InterruptedException e) {
	    			e.printStackTrace();
	    		}
	        }
	        // Each matched process keeps its own row. Ports must be numeric. A
	        // NumberFormatException here is not caught by the IOException handler.
	        // Sorting is numeric, so port 80 comes before port 443.
	        Collections.sort(pidInfos, Comparator.comparingInt((PidInfo p) -> Integer.parseInt(p.getPort())));
        	@SuppressWarnings("resource")
        	ConsoleTable t = new ConsoleTable(6, true);
        	t.appendRow();  
        	t.appendColum("No.");  
        	t.appendColum("Type");  
		    t.appendColum("EXE/APP");  
	        t.appendColum("PORT"); 
        	t.appendColum("PID"); 
        	t.appendColum("Y/N"); 
	        for(int i = 0;  i < pidInfos.size(); i++) {
	        	PidInfo p = pidInfos.get(i);
	        	t.appendRow();  
		        t.appendColum(i + 1);  
		        t.appendColum(p.getType());  
			    t.appendColum(p.getExe());  
		        t.appendColum(p.getPort()); 
		        t.appendColum(p.getPid()); 
		        t.appendColum("N"); 
	        }
	        System.out.println(t.toString());
		} catch (IOException | InterruptedException e) {
			 e.printStackTrace();
		}
		
	}
	
	/**
	 * One joined result row: protocol from netstat, executable name from tasklist, and the PID and
	 * port, all kept as parsed text.
	 */
	static class PidInfo implements Serializable  {
		String type;

		String exe;
		
		String pid;
		
		String port;
		
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getExe() {
			return exe;
		}

		public void setExe(String exe) {
			this.exe = exe;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}
	}
	
	/**
	 * One netstat match, carrying protocol, port and PID until the executable name is looked up.
	 */
	static class NetInfo implements Serializable  { 
		
		String type;
		
		String port;
		
		String pid;
		
		public String getType() {
			return type;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
		public String getPort() {
			return port;
		}
		
		public void setPort(String port) {
			this.port = port;
		}
		
		public String getPid() {
			return pid;
		}
		
		public void setPid(String pid) {
			this.pid = pid;
		}
	}
}
